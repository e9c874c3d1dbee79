/*
 * Serializable province record of public string fields, identified by provinceId, with no
 * behaviour.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class Province implements Serializable {

	public String timestamp;
	public String pYshort;
	public String provinceId;
	public String provinceName;
	public String provinceNo;
	public String isActive;
}
