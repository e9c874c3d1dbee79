/*
 * Serializable hospital record of public string fields, with province, city and county held as
 * plain strings rather than as linked records.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class Hospital implements Serializable {

	public String city;
	public String addTime;
	public String timeStamp;
	public String addUserId;
	public String county;
	public String hospitalId;
	public String province;
	public String hospitalName;
	public String status;
}
