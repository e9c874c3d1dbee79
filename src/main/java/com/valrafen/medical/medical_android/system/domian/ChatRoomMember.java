/*
 * Holds one chat room member parsed from JSON, with every field kept as a string;
 * ChatRoomJsonUtils keys members by memberId.
 */
package com.valrafen.medical.medical_android.system.domian;

import java.io.Serializable;

public class ChatRoomMember implements Serializable{
	public String  roomId;
	public String  memberId;
	public String  roomMemberId;
	public String  isActive;
	public String  isActive_Text;
	public String  isActive_Value;
	public String  isHost;
	public String  isHost_Text;
	public String  isHost_Value;
	public String  gropId;
	public String  timestamp;
	public String  memberType;
	public String  memberName;
	public String  status;
	public String  memberPhoto;
	public String  memberAbsolutePhoto;
}
