/*
 * Serializable chat-room record of public string fields plus memberMap, which maps string keys to
 * ChatRoomMember objects from the system domain package; no code here fills or reads it.
 */
package com.valrafen.medical.medical_android.circle.domain;

import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;

import java.io.Serializable;
import java.util.Map;

public class ChatRoom implements Serializable {

	public String addTime;
	public String roomId;
	public String roomType;
	public String roomType_Value;
	public String gropId;
	public String roomName;
	public String roomType_Text;
	public String roomState;
	public String lastRecordTime;
	public String timestamp;
	public String status;
	public String lastRecordRelativeTime;
	public String sessionId;
	public String doctorRoomType;

	/**
	 * Nothing here constrains the keys or guarantees the map is non-null; whatever code fills it
	 * sets both.
	 */
	public Map<String, ChatRoomMember> memberMap;
}
