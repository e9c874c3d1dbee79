/*
 * Serializable record of one chat-room member, made only of public string fields, including the
 * login name and password for the messaging account; it has no behaviour.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class ChatMember implements Serializable {

	public String memberId;
	public String roomId;
	public String openId;
	public String nickName;
	public String imageUrl;
	public String isActive_Value;
	public String isActive;
	public String memberName;
	public String isActive_Text;
	/** 环信username */
	public String emusername;
	/** 环信password */
	public String empassword;
}
