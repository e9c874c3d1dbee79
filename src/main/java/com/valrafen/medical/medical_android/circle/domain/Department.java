/*
 * Serializable department record of public string fields with no behaviour.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class Department implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances still deserialize after fields are added
	 * or removed, instead of failing on a computed-id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	public String addTime;
	public String status;
	public String addUserId;
	public String departmentId;
	public String timeStamp;
	public String partentId;
	public String departmentName;
}
