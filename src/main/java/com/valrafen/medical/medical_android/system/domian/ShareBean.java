/*
 * Holds an id and six greeting or invitation texts as public strings.
 */
package com.valrafen.medical.medical_android.system.domian;

public class ShareBean {
	public String id;
	public String doctorGreeting;
	public String agentInviteDoc;
	public String agentGreeting;
	public String agentInviteAgent;
	public String patientGreeting;
	public String docInviteDoc;
}
