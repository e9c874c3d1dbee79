/*
 * Serializable county-level record whose cityId and provinceId fields match the fields of those
 * names in City and Province, plus a parentCountyId string.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class Town implements Serializable {

	public String timestamp;
	public String parentCountyId;
	public String cityId;
	public String countyName;
	public String isActive;
	public String countyNo;
	public String provinceId;
	public String countyId;
	public String nameShort;
}
