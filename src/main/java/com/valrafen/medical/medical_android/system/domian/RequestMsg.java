/*
 * Plain holder for a response's result, msg and data strings.
 */
package com.valrafen.medical.medical_android.system.domian;

public class RequestMsg{
	public String result;
	public String msg;
	public String data;
}
