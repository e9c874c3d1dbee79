/*
 * Serializable doctor record used for friend-list entries: CircleFriendFragment fills lists of it
 * from the group query response and passes matches to the search result screen as an Intent extra.
 * All fields are strings apart from two Boolean flags that start as false.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class Doctor implements Serializable {

	public String departmentName;
	public String hospitalName;
	public String jobTitle;
	public String titleName;
	public String addTime;
	public String fromId;
	public String bandState;
	public String status;
	public String timeStamp;
	public String friendId;
	public String disAuditType;
	public String birthday;
	public String doctorNo;
	public String defaultPerson;
	public String diagnosisPrice;
	public String phoneNo;
	public String star;
	public String fromDoctorPhoto;
	public String sourceType;
	public String description;
	public String password;
	public String auditState;
	public String auditState_Text;
	public String sourceID;
	public String fromDoctorName;
	public String specialty;
	public String firstDepartmentName;
	public String imageUrl;
	public String openId;
	public String nickName;//微信昵称
	/**
	 * CircleFriendFragment.doSearch calls contains on this field for every doctor in its map, so
	 * it must be non-null there.
	 */
	public String friendDoctorName;
	public String gender;
	public String doctorName;
	public String doctorId;
	public String disAuditReason;
	public String isActive_Text;
	public String addFriendId;
	/**
	 * Initialised to false rather than left null, so reading it with auto-unboxing cannot throw
	 * while nothing has set it.
	 */
	public Boolean isChecked = false;
	public String gender_Text;
	public Boolean addState = false;//是否已经添加好友
	public String gropId;
	public String gropName;
	public String listId;
	public String absoluteImageUrl;
	public String handleState;
	public String requestState;
	public String sendTime;
}
