/*
 * Turns a response object whose "data" array lists chat rooms into ChatRoom beans. Each bean gets
 * a map of its members keyed by memberId.
 */
package com.valrafen.medical.medical_android.utils;

import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRoomJsonUtils {
    /**
     * Shared static field, replaced on each call. The returned list is the same object held here
     * until the next call.
     */
    private static List<ChatRoom> roomList;
    public static List<ChatRoom> RoomJsonResolver(JSONObject dataObject) {

        // A fresh list per call, so a list returned earlier is not modified by later calls.
        roomList=new ArrayList<ChatRoom>();
        try {
            JSONArray roomList_array=dataObject.getJSONArray("data");
            for (int i = 0; i < roomList_array.length(); i++) {
                ChatRoom room = ParseJson2BeanUtils.parseJson2Bean(roomList_array.getJSONObject(i), ChatRoom.class);
                JSONArray members=roomList_array.getJSONObject(i).getJSONArray("members");
                Map<String, ChatRoomMember> members_map=new HashMap<>();
                for (int j = 0; j < members.length(); j++) {
                    ChatRoomMember member= ParseJson2BeanUtils.parseJson2Bean(members.getJSONObject(j), ChatRoomMember.class);
                    // Members with a duplicate memberId overwrite each other, so the last one in
                    // the array wins.
                    members_map.put(member.memberId,member);
                }
                room.memberMap = members_map;
                roomList.add(room);
            }
        } catch (Exception e) {
            // Any failure stops parsing but still returns the rooms added so far. With three rooms
            // and no "members" array in the second, only the first room is returned; a missing
            // "data" array yields an empty list.
            e.printStackTrace();
        }
        return roomList;
    }

}
