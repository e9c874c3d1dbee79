package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes for the patient screens: a doctor's patient groups and the patients in
 * them, the doctor's chat rooms list (any roomType; the patient tab asks "1", the circle tab "2"),
 * deleting a chat from that list, the doctor-patient chat state and the opening of a follow-up
 * room, group messages to patients and their history (the callers in patient/ and
 * circle/fragment/CircleMessageFragment), computed from the store.
 * patientGroups: a doctor's patient groups (doctorId), the default one with isDefault "1", the
 * others "". groupPatients: patientId is in group gropId, row id listId. A roomMembers row with
 * chatRecordState "0" is a chat its member deleted from the list; the room stays.
 * groupRecords: sent group messages (GroupChatRecord fields). Seed records give daysAgo instead of
 * sendTime, so the week, month and year tabs keep their rows whatever the day: the first query
 * dates them back from now.
 */
class PatientRoutes {

    static final String DEFAULT = "1";
    static final String DELETED = "0";

    static void register(StubServer s) {
        s.route("wap/mm/mmDoctorPatientGrop/query/", (p, store) -> {
            String doctorId = BaseRoutes.doctor(store, p.get("doctorId")).getString("doctorId");
            List<JSONObject> groups = new ArrayList<>();
            JSONObject dataList = new JSONObject();
            for (JSONObject group : store.where("patientGroups", "doctorId", doctorId)) {
                JSONArray patients = new JSONArray();
                for (JSONObject row : store.where("groupPatients", "gropId", group.getString("gropId"))) {
                    JSONObject patient = store.find("patients", "patientId", row.optString("patientId"));
                    if (patient != null) {
                        JSONObject answer = new JSONObject(patient.toString());
                        answer.put("listId", row.getString("listId"));
                        answer.put("gropId", group.getString("gropId"));
                        answer.put("gropName", group.optString("gropName"));
                        answer.put("addTime", row.optString("addTime"));
                        patients.put(answer);
                    }
                }
                JSONObject answer = new JSONObject(group.toString());
                answer.put("personCount", String.valueOf(patients.length()));
                groups.add(answer);
                dataList.put(group.getString("gropId"), patients);
            }
            JSONObject answer = Store.ok(groups);
            answer.put("dataList", dataList);
            return answer;
        });
        s.route("wap/mm/mmDoctorPatientGrop/save/", (p, store) -> {
            String name = p.get("gropName") == null ? "" : p.get("gropName").trim();
            if (name.isEmpty()) {
                return Store.fail("请输入分组姓名");
            }
            JSONObject group;
            if (p.get("gropId") != null && !p.get("gropId").isEmpty()) {
                group = group(store, p.get("gropId"));
            } else {
                JSONObject doctor = BaseRoutes.doctor(store, p.get("doctorId"));
                group = new JSONObject();
                group.put("gropId", store.newId());
                group.put("doctorId", doctor.getString("doctorId"));
                group.put("doctorName", doctor.optString("doctorName"));
                group.put("isDefault", "");
                group.put("status", "1");
                group.put("addTime", Store.now());
                store.table("patientGroups").add(group);
            }
            group.put("gropName", name);
            group.put("timeStamp", Store.now());
            return Store.ok(group);
        });
        s.route("wap/mm/mmDoctorPatientGrop/deleteByID/", (p, store) -> {
            JSONObject group = group(store, p.get("gropId"));
            if (DEFAULT.equals(group.optString("isDefault"))) {
                return Store.fail("默认分组不可删除");
            }
            JSONObject home = null;
            for (JSONObject g : store.where("patientGroups", "doctorId", group.optString("doctorId"))) {
                if (DEFAULT.equals(g.optString("isDefault"))) {
                    home = g;
                }
            }
            if (home == null) {
                return Store.fail("默认分组不存在");
            }
            for (JSONObject row : store.where("groupPatients", "gropId", group.getString("gropId"))) {
                row.put("gropId", home.getString("gropId"));
            }
            store.table("patientGroups").remove(group);
            return Store.ok(null);
        });
        s.route("wap/mm/mmDoctorPatientGrop/removePatient/", (p, store) -> {
            JSONObject row = member(store, p.get("listId"));
            JSONObject group = group(store, p.get("gropId"));
            row.put("gropId", group.getString("gropId"));
            return Store.ok(null);
        });
        s.route("wap/mm/mmDoctorPatientGrop/deleteByPatientID/", (p, store) -> {
            store.table("groupPatients").remove(member(store, p.get("listId")));
            return Store.ok(null);
        });

        s.route("wap/chat/chatRoom/queryRoomWithMemberList/", (p, store) -> {
            String roomType = BaseRoutes.need(p, "roomType");
            Map<String, JSONObject> rooms = new LinkedHashMap<>();
            for (JSONObject member : store.where("roomMembers", "memberId", BaseRoutes.need(p, "memberId"))) {
                JSONObject room = store.find("rooms", "roomId", member.optString("roomId"));
                if (room != null && roomType.equals(room.optString("roomType"))
                        && !DELETED.equals(member.optString("chatRecordState"))) {
                    rooms.put(room.getString("roomId"), room);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject room : rooms.values()) {
                rows.add(store.roomWithMembers(room));
            }
            Collections.sort(rows, (a, b) -> b.optString("lastRecordTime").compareTo(a.optString("lastRecordTime")));
            return Store.page(rows, p);
        });
        s.route("wap/chat/chatRoomMember/deleteChatRecord/", (p, store) -> {
            String memberId = BaseRoutes.need(p, "memberId");
            for (JSONObject member : store.where("roomMembers", "roomId", BaseRoutes.need(p, "roomId"))) {
                if (memberId.equals(member.optString("memberId"))) {
                    member.put("chatRecordState", p.get("chatRecordState") == null ? DELETED : p.get("chatRecordState"));
                    return Store.ok(null);
                }
            }
            return Store.fail("会话不存在");
        });

        s.route("wap/chat/chatRoom/getDoctorAndPatientChatState/", (p, store) -> {
            JSONObject room = patientRoom(store, p);
            if (room == null || !"1".equals(room.optString("roomState"))) {
                return Store.ok(null);
            }
            JSONObject state = new JSONObject();
            state.put("data", store.roomWithMembers(room));
            return Store.ok(state);
        });
        s.route("wap/chat/chatRoom/doctorReturnVisitByPatientId/", (p, store) -> {
            JSONObject room = patientRoom(store, p);
            String now = Store.now();
            if (room == null) {
                room = BaseRoutes.newPatientRoom(store, BaseRoutes.doctor(store, p.get("doctorId")),
                        store.find("patients", "patientId", p.get("patientId")), now);
            }
            if (!"1".equals(room.optString("roomState"))) {
                room.put("roomState", "1");
                room.put("lastRecordTime", now);
                room.put("timestamp", now);
            }
            for (JSONObject member : store.where("roomMembers", "roomId", room.getString("roomId"))) {
                if (member.optString("memberId").equals(room.optString("doctorId"))) {
                    member.remove("chatRecordState");
                }
            }
            return Store.ok(store.roomWithMembers(room));
        });

        s.route("easemob/sendGropMsgs/", (p, store) -> {
            JSONObject doctor = BaseRoutes.doctor(store, p.get("doctorId"));
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (content.isEmpty()) {
                return Store.fail("请先输入信息内容");
            }
            StringBuilder names = new StringBuilder();
            StringBuilder openIds = new StringBuilder();
            StringBuilder patientIds = new StringBuilder();
            for (String openId : BaseRoutes.need(p, "openIds").split(",")) {
                JSONObject patient = store.find("patients", "openId", openId.trim());
                if (patient == null) {
                    return Store.fail("患者不存在");
                }
                String comma = names.length() == 0 ? "" : ",";
                names.append(comma).append(patient.optString("nickName"));
                openIds.append(comma).append(patient.getString("openId"));
                patientIds.append(comma).append(patient.getString("patientId"));
            }
            JSONObject record = new JSONObject();
            record.put("recordId", store.newId());
            record.put("fromDoctorId", doctor.getString("doctorId"));
            record.put("msgContent", content);
            record.put("toNames", names.toString());
            record.put("toOpenIds", openIds.toString());
            record.put("toPatientId", patientIds.toString());
            record.put("sendTime", Store.now());
            record.put("timestamp", Store.now());
            record.put("status", "1");
            store.table("groupRecords").add(record);
            return Store.ok(record);
        });
        s.route("wap/chatGropRecords/query/", (p, store) -> {
            dateSeedRecords(store);
            String from = "";
            try {
                long days = Long.parseLong(p.get("timeFlag").trim());
                from = format(System.currentTimeMillis() - days * 24 * 3600 * 1000);
            } catch (Exception e) {
                // no timeFlag: all the doctor's records
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject record : store.where("groupRecords", "fromDoctorId", BaseRoutes.need(p, "fromDoctorId"))) {
                if (record.optString("sendTime").compareTo(from) >= 0) {
                    rows.add(record);
                }
            }
            Collections.sort(rows, (a, b) -> b.optString("sendTime").compareTo(a.optString("sendTime")));
            return Store.page(rows, p);
        });
    }

    static JSONObject group(Store store, String gropId) {
        return store.get("patientGroups", "gropId", gropId, "分组不存在");
    }

    static JSONObject member(Store store, String listId) {
        return store.get("groupPatients", "listId", listId, "患者不在分组中");
    }

    /**
     * The patient room of the pair doctorId, patientId (open or closed), null when they have none.
     */
    static JSONObject patientRoom(Store store, Map<String, String> p) {
        String doctorId = BaseRoutes.doctor(store, p.get("doctorId")).optString("doctorId");
        if (store.find("patients", "patientId", p.get("patientId")) == null) {
            throw new IllegalArgumentException("患者不存在");
        }
        JSONObject room = null;
        for (JSONObject r : store.where("rooms", "doctorId", doctorId)) {
            if ("1".equals(r.optString("roomType")) && p.get("patientId").equals(r.optString("patientId"))) {
                room = r;
            }
        }
        return room;
    }

    static void dateSeedRecords(Store store) throws Exception {
        for (JSONObject record : store.table("groupRecords")) {
            if (record.has("daysAgo")) {
                String time = format(System.currentTimeMillis() - record.getLong("daysAgo") * 24 * 3600 * 1000);
                record.put("sendTime", time);
                record.put("timestamp", time);
                record.remove("daysAgo");
            }
        }
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
