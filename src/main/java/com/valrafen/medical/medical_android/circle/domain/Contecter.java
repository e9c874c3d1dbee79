/*
 * Serializable phone contact with a name, a phone number and a nullable Boolean invited flag.
 */
package com.valrafen.medical.medical_android.circle.domain;

import java.io.Serializable;

public class Contecter implements Serializable {

	public String name;
	public String phone;
	public Boolean invited;
}
