/*
 * Registers one handler per path on the StubServer. Each handler reads the request parameters p,
 * reads or changes rows of the shared Store, and answers through Store.ok, Store.fail or
 * Store.page. Doctors and sessions are looked up by id through Store.get with a message. need
 * throws IllegalArgumentException for a blank parameter, and waiting throws it for a session whose
 * applyState is no longer "6". The counts scan whole tables on each request: waiting sessions
 * aimed at the doctor (by sickId when sessionType is "3"), waiting plus rows, and open patient
 * rooms the doctor is a member of. Agreeing to a patient's request reuses the doctor's patient
 * room for that patient, or else creates it with both members. Agreeing to an invitation adds the
 * expert to the room unless already a member. Both then set the session to "1". completeTask
 * grants 10 points only when the doctor has no task whose addTime starts with the first ten
 * characters of Store.now, and otherwise returns an empty point.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Stand-in for the app server's doctor, statistics, waiting-session, room-creation, advice, tips
 * and invite paths (the callers in home/, mine/, system/, utils/ and the invite paths under
 * /medical_wap), computed from the store.
 * Sessions: sessionType "1" a patient's consultation request (doctorId the doctor), "3" an
 * invitation of the expert sickId into the room roomId of doctorId; applyState "6" waiting, "1"
 * agreed, "-1" refused. Rooms: roomType "1" patient room (doctorId, patientId), "2" circle room;
 * roomState "1" open, "0" closed. roomMembers: memberType "1" doctor, "2" patient.
 */
class BaseRoutes {

    static final String WAITING = "6";

    static void register(StubServer s) {
        s.route("wap/mm/mmDoctor/setAppOnlineState/", (p, store) -> {
            JSONObject doctor = doctor(store, p.get("doctorId"));
            doctor.put("appOnlineState", need(p, "appOnlineState"));
            return Store.ok(null);
        });
        s.route("wap/mm/mmDoctor/updateDeviceID/", (p, store) -> {
            JSONObject doctor = doctor(store, p.get("doctorId"));
            doctor.put("deviceId", need(p, "deviceId"));
            return Store.ok(null);
        });
        s.route("wap/mm/mmDoctor/getByDoctorId/", (p, store) -> Store.ok(doctor(store, p.get("doctorId"))));

        s.route("wap/statistics/statisticsSession/getTreatingCount/", (p, store) -> {
            int count = 0;
            for (JSONObject session : store.table("sessions")) {
                if (WAITING.equals(session.optString("applyState")) && isFor(session, p.get("doctorId"))) {
                    count++;
                }
            }
            return Store.ok(count);
        });
        s.route("wap/statistics/statisticsPlus/getPlusingCount/", (p, store) -> {
            int count = 0;
            for (JSONObject plus : store.where("plus", "doctorId", p.get("doctorId"))) {
                if (WAITING.equals(plus.optString("applyState"))) {
                    count++;
                }
            }
            return Store.ok(count);
        });
        s.route("wap/statistics/statisticsSession/getChatingCount/", (p, store) -> {
            int count = 0;
            for (JSONObject member : store.where("roomMembers", "memberId", p.get("doctorId"))) {
                JSONObject room = store.find("rooms", "roomId", member.optString("roomId"));
                if (room != null && "1".equals(room.optString("roomType")) && "1".equals(room.optString("roomState"))) {
                    count++;
                }
            }
            return Store.ok(count);
        });
        s.route("wap/statistics/statisticsSession/queryUnHandleSession/", (p, store) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject session : store.table("sessions")) {
                if (matches(session, p, "doctorId") && matches(session, p, "sickId")
                        && matches(session, p, "sessionType") && matches(session, p, "applyState")) {
                    rows.add(session);
                }
            }
            Collections.sort(rows, (a, b) -> b.optString("addTime").compareTo(a.optString("addTime")));
            return Store.page(rows, p);
        });
        s.route("wap/statistics/statisticsSession/appDoctorRefuse/", (p, store) -> {
            JSONObject session = waiting(store, p.get("sessionId"));
            setApply(session, "-1", "审核失败");
            return Store.ok(null);
        });

        s.route("wap/chat/chatRoom/appCreatePatientGroup/", (p, store) -> {
            JSONObject doctor = doctor(store, p.get("doctorId"));
            JSONObject session = waiting(store, p.get("sessionId"));
            String doctorId = doctor.getString("doctorId");
            String patientId = need(p, "patientId");
            if (!doctorId.equals(session.optString("doctorId")) || !patientId.equals(session.optString("patientId"))) {
                return Store.fail("该申请不属于此医生和患者");
            }
            JSONObject patient = store.find("patients", "patientId", patientId);
            if (patient == null) {
                return Store.fail("患者不存在");
            }
            JSONObject room = null;
            for (JSONObject r : store.where("rooms", "doctorId", doctorId)) {
                if ("1".equals(r.optString("roomType")) && patientId.equals(r.optString("patientId"))) {
                    room = r;
                }
            }
            String now = Store.now();
            if (room == null) {
                room = newPatientRoom(store, doctor, patient, now);
            }
            room.put("roomState", "1");
            room.put("sessionId", session.getString("sessionId"));
            room.put("timestamp", now);
            session.put("roomId", room.getString("roomId"));
            setApply(session, "1", "审核通过");
            return Store.ok(store.roomWithMembers(room));
        });
        s.route("wap/chat/chatInterveneDoctor/expert_agreen/", (p, store) -> {
            JSONObject expert = doctor(store, p.get("expertId"));
            JSONObject session = waiting(store, p.get("sessionId"));
            String expertId = expert.getString("doctorId");
            if (!expertId.equals(session.optString("sickId")) || !need(p, "roomId").equals(session.optString("roomId"))) {
                return Store.fail("该邀请不属于此医生");
            }
            JSONObject room = store.find("rooms", "roomId", p.get("roomId"));
            if (room == null) {
                return Store.fail("会话不存在");
            }
            boolean member = false;
            for (JSONObject m : store.where("roomMembers", "roomId", room.getString("roomId"))) {
                member |= expertId.equals(m.optString("memberId"));
            }
            if (!member) {
                addMember(store, room, expertId, "1", expert.optString("doctorName"), expert.optString("imageUrl"),
                        expert.optString("absoluteImageUrl"), false);
            }
            room.put("timestamp", Store.now());
            setApply(session, "1", "审核通过");
            return Store.ok(store.roomWithMembers(room));
        });

        s.route("wap/sys/sysAdvice/save/", (p, store) -> {
            JSONObject doctor = doctor(store, p.get("doctorId"));
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (content.isEmpty()) {
                return Store.fail("请先填写建议内容");
            }
            JSONObject advice = new JSONObject();
            advice.put("adviceId", store.newId());
            advice.put("doctorId", doctor.getString("doctorId"));
            advice.put("content", content);
            advice.put("addTime", Store.now());
            store.table("advice").add(advice);
            return Store.ok(null);
        });
        s.route("wap/sys/tips/get/", (p, store) -> {
            List<JSONObject> tips = store.table("tips");
            return tips.isEmpty() ? Store.fail("暂无分享信息") : Store.ok(tips.get(0));
        });

        s.route("/doctor/invite/completeTask", (p, store) -> {
            JSONObject doctor = doctor(store, p.get("doctorId"));
            String today = Store.now().substring(0, 10);
            String point = "10";
            for (JSONObject task : store.where("tasks", "doctorId", doctor.getString("doctorId"))) {
                if (task.optString("addTime").startsWith(today)) {
                    point = "";
                }
            }
            if (!point.isEmpty()) {
                JSONObject task = new JSONObject();
                task.put("taskId", store.newId());
                task.put("doctorId", doctor.getString("doctorId"));
                task.put("taskType", "share");
                task.put("point", point);
                task.put("addTime", Store.now());
                store.table("tasks").add(task);
            }
            JSONObject answer = Store.ok(null);
            answer.put("point", point);
            return answer;
        });
        s.route("/doctor/invite/sendCode", (p, store) -> {
            JSONObject doctor = doctor(store, p.get("doctorId"));
            String phoneNo = p.get("phoneNo") == null ? "" : p.get("phoneNo").trim();
            if (phoneNo.isEmpty()) {
                return Store.fail("手机号不能为空");
            }
            JSONObject invite = new JSONObject();
            invite.put("inviteId", store.newId());
            invite.put("doctorId", doctor.getString("doctorId"));
            invite.put("sourceID", p.get("sourceID") == null ? "" : p.get("sourceID"));
            invite.put("phoneNo", phoneNo);
            invite.put("code", String.format("%06d", new Random().nextInt(1000000)));
            invite.put("addTime", Store.now());
            store.table("invites").add(invite);
            return Store.ok(null);
        });
    }

    static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("缺少参数" + key);
        }
        return value.trim();
    }

    static JSONObject doctor(Store store, String doctorId) {
        return store.get("doctors", "doctorId", doctorId, "医生不存在");
    }

    /**
     * The session still waiting for an answer, else an error the app shows.
     */
    static JSONObject waiting(Store store, String sessionId) {
        JSONObject session = store.get("sessions", "sessionId", sessionId, "会话不存在");
        if (!WAITING.equals(session.optString("applyState"))) {
            throw new IllegalArgumentException("该申请已处理");
        }
        return session;
    }

    /**
     * A session waiting on this doctor: a patient's request to doctorId or an invitation of sickId.
     */
    static boolean isFor(JSONObject session, String doctorId) {
        if ("3".equals(session.optString("sessionType"))) {
            return session.optString("sickId").equals(doctorId);
        }
        return session.optString("doctorId").equals(doctorId);
    }

    static boolean matches(JSONObject row, Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() || value.equals(row.optString(key));
    }

    static void setApply(JSONObject session, String state, String text) throws Exception {
        session.put("applyState", state);
        session.put("applyState_Value", state);
        session.put("applyState_Text", text);
        session.put("timeStamp", Store.now());
    }

    /**
     * A new patient room (roomType "1") of the doctor and the patient, with both as members.
     */
    static JSONObject newPatientRoom(Store store, JSONObject doctor, JSONObject patient, String now) throws Exception {
        String roomId = store.newId();
        JSONObject room = new JSONObject();
        room.put("roomId", roomId);
        room.put("gropId", "g" + roomId);
        room.put("roomName", patient.optString("name"));
        room.put("roomType", "1");
        room.put("roomType_Value", "1");
        room.put("roomType_Text", "患者关联");
        room.put("sessionId", "");
        room.put("doctorRoomType", "");
        room.put("doctorId", doctor.getString("doctorId"));
        room.put("patientId", patient.getString("patientId"));
        room.put("addTime", now);
        room.put("status", "1");
        room.put("lastRecordTime", now);
        room.put("lastRecordRelativeTime", "刚刚");
        store.table("rooms").add(room);
        addMember(store, room, doctor.getString("doctorId"), "1", doctor.optString("doctorName"), doctor.optString("imageUrl"),
                doctor.optString("absoluteImageUrl"), true);
        addMember(store, room, patient.getString("patientId"), "2", patient.optString("name"), patient.optString("imageUrl"),
                patient.optString("imageUrl"), false);
        return room;
    }

    static void addMember(Store store, JSONObject room, String memberId, String memberType, String name,
                          String photo, String absolutePhoto, boolean host) throws Exception {
        JSONObject member = new JSONObject();
        member.put("roomMemberId", store.newId());
        member.put("roomId", room.getString("roomId"));
        member.put("gropId", room.optString("gropId"));
        member.put("memberId", memberId);
        member.put("memberType", memberType);
        member.put("memberName", name);
        member.put("memberPhoto", photo);
        member.put("memberAbsolutePhoto", absolutePhoto);
        member.put("isHost", host ? "1" : "0");
        member.put("isHost_Value", host ? "1" : "0");
        member.put("isHost_Text", host ? "是" : "否");
        member.put("isActive", "1");
        member.put("isActive_Value", "1");
        member.put("isActive_Text", "是");
        member.put("status", "1");
        member.put("timestamp", Store.now());
        store.table("roomMembers").add(member);
    }
}
