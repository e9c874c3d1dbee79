/*
 * Serializable city record of plain string fields, carrying a provinceId field also present in
 * Province and Town.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class City implements Serializable {

	public String timestamp;
	public String cityId;
	public String cityNo;
	public String cityName;
	public String pYShort;
	public String provinceId;
	public String isActive;
}
