/*
 * Serializable friend-group record; gropId is the key CircleFriendFragment uses to find the
 * group's doctors, and three Boolean fields hold list display state.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class DoctorGroup implements Serializable {

	public String addTime;
	public String gropId;
	public String doctorName;
	public String doctorId;
	public String isDefault;
	public String status;
	public String timeStamp;
	public String gropName;
	public String personCount;

	/**
	 * showDivide and isExpanded are set by CircleFriendFragment when the list loads and on each
	 * group tap; isChecked is not touched in that fragment.
	 */
	public Boolean showDivide = false;
	public Boolean isChecked = false;
	public Boolean isExpanded = false;
}
