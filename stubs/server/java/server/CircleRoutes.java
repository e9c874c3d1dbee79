package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes for the circle screens: a doctor's friend groups and friends, friend
 * requests, doctor search, the doctor-to-doctor chat rooms and the department, region and
 * hospital lists (the callers in circle/), computed from the store.
 * doctorGroups: a doctor's friend groups (doctorId), the default one with isDefault "1", the others
 * "". friends: one row a direction (doctorId has friendId in group gropId, row id listId).
 * addRequests: fromId asks toId, handleState "0" waiting, "1" accepted, sendTime in epoch ms.
 * Circle rooms are roomType "2", doctorRoomType "1" one-to-one, "2" a group chat.
 */
class CircleRoutes {

    static void register(StubServer s) {
        s.route("wap/mm/mmDoctorDoctorGrop/query/", (p, store) -> {
            String doctorId = BaseRoutes.doctor(store, p.get("doctorId")).getString("doctorId");
            defaultGroup(store, doctorId);
            List<JSONObject> groups = new ArrayList<>();
            JSONObject dataList = new JSONObject();
            for (JSONObject group : store.where("doctorGroups", "doctorId", doctorId)) {
                JSONArray rows = new JSONArray();
                for (JSONObject friend : store.where("friends", "gropId", group.getString("gropId"))) {
                    JSONObject row = friendRow(store, friend);
                    if (row != null) {
                        row.put("gropName", group.optString("gropName"));
                        rows.put(row);
                    }
                }
                JSONObject answer = new JSONObject(group.toString());
                answer.put("personCount", String.valueOf(rows.length()));
                groups.add(answer);
                dataList.put(group.getString("gropId"), rows);
            }
            JSONObject answer = Store.ok(groups);
            answer.put("dataList", dataList);
            return answer;
        });
        s.route("wap/mm/mmDoctorDoctorGrop/save/", (p, store) -> {
            String name = BaseRoutes.need(p, "gropName");
            if (p.get("gropId") != null && !p.get("gropId").isEmpty()) {
                JSONObject group = group(store, p.get("gropId"));
                group.put("gropName", name);
                group.put("timeStamp", Store.now());
                return Store.ok(group);
            }
            JSONObject doctor = BaseRoutes.doctor(store, p.get("doctorId"));
            return Store.ok(newGroup(store, doctor, name, ""));
        });
        s.route("wap/mm/mmDoctorDoctorGrop/deleteByID/", (p, store) -> {
            JSONObject group = group(store, p.get("gropId"));
            if (isDefault(group)) {
                return Store.fail("默认分组不可删除");
            }
            String defaultId = defaultGroup(store, group.getString("doctorId")).getString("gropId");
            for (JSONObject friend : store.where("friends", "gropId", group.getString("gropId"))) {
                friend.put("gropId", defaultId);
            }
            store.table("doctorGroups").remove(group);
            return Store.ok(null);
        });
        s.route("wap/mm/mmDoctorDoctorGrop/removeDoctor/", (p, store) -> {
            JSONObject friend = friend(store, p.get("listId"));
            friend.put("gropId", group(store, p.get("gropId")).getString("gropId"));
            return Store.ok(null);
        });
        s.route("wap/mm/mmDoctorDoctorGrop/deleteByDoctorID/", (p, store) -> {
            store.table("friends").remove(friend(store, p.get("listId")));
            return Store.ok(null);
        });

        s.route("wap/chat/chatRoom/createOneToOneChat/", (p, store) -> {
            JSONObject doctor = BaseRoutes.doctor(store, p.get("doctorId"));
            JSONObject other = BaseRoutes.doctor(store, p.get("memberId"));
            Set<String> pair = new HashSet<>();
            pair.add(doctor.getString("doctorId"));
            pair.add(other.getString("doctorId"));
            if (pair.size() < 2) {
                return Store.fail("不能与自己会话");
            }
            JSONObject room = null;
            for (JSONObject r : store.where("rooms", "roomType", "2")) {
                if ("1".equals(r.optString("doctorRoomType")) && pair.equals(memberIds(store, r))) {
                    room = r;
                }
            }
            if (room == null) {
                List<JSONObject> members = new ArrayList<>();
                members.add(doctor);
                members.add(other);
                room = newRoom(store, "1", members);
            }
            for (JSONObject member : store.where("roomMembers", "roomId", room.getString("roomId"))) {
                if (doctor.getString("doctorId").equals(member.optString("memberId"))) {
                    member.remove("chatRecordState");
                }
            }
            JSONObject answer = store.roomWithMembers(room);
            answer.put("roomName", other.optString("doctorName"));
            return Store.ok(answer);
        });
        s.route("wap/chat/chatRoom/createGroupChat/", (p, store) -> {
            List<JSONObject> members = new ArrayList<>();
            members.add(BaseRoutes.doctor(store, p.get("fromId")));
            Set<String> ids = new HashSet<>();
            ids.add(p.get("fromId"));
            for (String id : BaseRoutes.need(p, "doctorIds").split(",")) {
                if (ids.add(id.trim())) {
                    members.add(BaseRoutes.doctor(store, id.trim()));
                }
            }
            if (members.size() < 2) {
                return Store.fail("尚未选择好友");
            }
            return Store.ok(store.roomWithMembers(newRoom(store, "2", members)));
        });
        s.route("wap/chat/chatRoom/addUserToGroup/", (p, store) -> {
            JSONObject room = circleRoom(store, p.get("roomId"));
            Set<String> ids = memberIds(store, room);
            for (String id : BaseRoutes.need(p, "memberIds").split(",")) {
                if (ids.add(id.trim())) {
                    JSONObject doctor = BaseRoutes.doctor(store, id.trim());
                    BaseRoutes.addMember(store, room, id.trim(), "1", doctor.optString("doctorName"),
                            doctor.optString("imageUrl"), doctor.optString("absoluteImageUrl"), false);
                }
            }
            room.put("timestamp", Store.now());
            JSONObject answer = Store.ok(store.roomWithMembers(room));
            answer.put("msg", "添加成功");
            return answer;
        });
        s.route("wap/chat/chatRoom/queryRoomWithMemberListByRoomId/", (p, store) ->
                Store.ok(store.roomWithMembers(circleRoom(store, p.get("roomId")))));
        s.route("wap/chat/chatRoom/updateGroup/", (p, store) -> {
            JSONObject room = circleRoom(store, p.get("roomId"));
            room.put("roomName", BaseRoutes.need(p, "roomName"));
            room.put("timestamp", Store.now());
            return Store.ok(store.roomWithMembers(room));
        });

        s.route("wap/chat/chatAddFriend/getRequestingCount/", (p, store) ->
                Store.ok(waitingRequests(store, p.get("doctorId")).size()));
        s.route("wap/chat/chatAddFriend/queryAddList/", (p, store) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject request : waitingRequests(store, p.get("to"))) {
                JSONObject from = store.find("doctors", "doctorId", request.optString("fromId"));
                if (from == null) {
                    continue;
                }
                JSONObject row = new JSONObject(from.toString());
                Iterator<String> keys = request.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    row.put(key, request.get(key));
                }
                row.put("fromDoctorName", from.optString("doctorName"));
                row.put("fromDoctorPhoto", from.optString("imageUrl"));
                rows.add(row);
            }
            return Store.ok(rows);
        });
        s.route("wap/chat/chatAddFriend/AddFriend/", (p, store) -> {
            JSONObject request = request(store, p.get("addFriendId"));
            if (!"0".equals(request.optString("handleState"))) {
                return Store.fail("该申请已处理");
            }
            String handleState = BaseRoutes.need(p, "handleState");
            if ("1".equals(handleState)) {
                String toId = request.getString("toId");
                String gropId = p.get("gropId");
                JSONObject group = gropId == null || gropId.isEmpty() ? defaultGroup(store, toId) : group(store, gropId);
                befriend(store, toId, request.getString("fromId"), group.getString("gropId"));
                befriend(store, request.getString("fromId"), toId,
                        defaultGroup(store, request.getString("fromId")).getString("gropId"));
            }
            request.put("handleState", handleState);
            request.put("timeStamp", Store.now());
            return Store.ok(null);
        });
        s.route("wap/chat/chatAddFriend/DeleteByID/", (p, store) -> {
            store.table("addRequests").remove(request(store, p.get("addFriendId")));
            return Store.ok(null);
        });
        s.route("easemob/requestFriend/", (p, store) -> {
            String fromId = BaseRoutes.doctor(store, p.get("from")).getString("doctorId");
            String toId = BaseRoutes.doctor(store, p.get("to")).getString("doctorId");
            if (fromId.equals(toId)) {
                return Store.fail("不能添加自己为好友");
            }
            for (JSONObject request : waitingRequests(store, toId)) {
                if (fromId.equals(request.optString("fromId"))) {
                    return Store.ok(null);
                }
            }
            JSONObject request = new JSONObject();
            request.put("addFriendId", store.newId());
            request.put("fromId", fromId);
            request.put("toId", toId);
            request.put("handleState", "0");
            request.put("sendTime", String.valueOf(System.currentTimeMillis()));
            request.put("addTime", Store.now());
            store.table("addRequests").add(request);
            return Store.ok(null);
        });

        s.route("wap/mm/mmDoctor/queryDoctorWhetherRelation/", (p, store) -> {
            String doctorId = BaseRoutes.doctor(store, p.get("doctorId")).getString("doctorId");
            String name = p.get("doctorName") == null ? "" : p.get("doctorName").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject doctor : store.table("doctors")) {
                if (doctorId.equals(doctor.optString("doctorId")) || !doctor.optString("doctorName").contains(name)
                        || !BaseRoutes.matches(doctor, p, "doctorType")
                        || !same(doctor, "firstDepartmentId", p.get("firstDepartment"))
                        || !same(doctor, "departmentId", p.get("department"))
                        || !same(doctor, "hospitalId", p.get("hospital"))) {
                    continue;
                }
                JSONObject row = new JSONObject(doctor.toString());
                row.put("bandState", isFriend(store, doctorId, doctor.getString("doctorId")) ? "1" : "0");
                row.put("requestState", "0");
                for (JSONObject request : waitingRequests(store, doctor.getString("doctorId"))) {
                    if (doctorId.equals(request.optString("fromId"))) {
                        row.put("requestState", "1");
                    }
                }
                rows.add(row);
            }
            return Store.page(rows, p);
        });
        s.route("wap/mm/mmDoctor/query/", (p, store) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject doctor : store.table("doctors")) {
                if (BaseRoutes.matches(doctor, p, "doctorType")) {
                    rows.add(doctor);
                }
            }
            return Store.ok(rows);
        });

        s.route("wap/base/baseDepartment/query/", (p, store) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject department : store.table("departments")) {
                if (!department.has("partentId")) {
                    rows.add(department);
                }
            }
            return Store.ok(rows);
        });
        s.route("wap/base/baseDepartment/Subquery/", (p, store) ->
                Store.ok(store.where("departments", "partentId", BaseRoutes.need(p, "departmentId"))));
        s.route("wap/base/baseProvince/query/", (p, store) -> Store.ok(new ArrayList<>(store.table("provinces"))));
        s.route("wap/base/baseCity/query/", (p, store) ->
                Store.ok(store.where("cities", "provinceId", BaseRoutes.need(p, "provinceId"))));
        s.route("wap/base/baseCounty/query/", (p, store) ->
                Store.ok(store.where("counties", "cityId", BaseRoutes.need(p, "cityId"))));
        s.route("wap/base/baseHospital/query/", (p, store) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject hospital : store.table("hospitals")) {
                if (BaseRoutes.matches(hospital, p, "province") && BaseRoutes.matches(hospital, p, "city")
                        && BaseRoutes.matches(hospital, p, "county")) {
                    rows.add(hospital);
                }
            }
            return Store.ok(rows);
        });
    }

    /**
     * True when the filter value is absent or empty, or equals the row's field.
     */
    static boolean same(JSONObject row, String key, String value) {
        return value == null || value.isEmpty() || value.equals(row.optString(key));
    }

    static boolean isDefault(JSONObject group) {
        String flag = group.optString("isDefault");
        return !flag.isEmpty() && !"null".equals(flag);
    }

    static JSONObject group(Store store, String gropId) {
        return store.get("doctorGroups", "gropId", gropId, "分组不存在");
    }

    /**
     * The doctor's default group, made when the doctor has none yet.
     */
    static JSONObject defaultGroup(Store store, String doctorId) throws Exception {
        for (JSONObject group : store.where("doctorGroups", "doctorId", doctorId)) {
            if (isDefault(group)) {
                return group;
            }
        }
        return newGroup(store, BaseRoutes.doctor(store, doctorId), "我的好友", "1");
    }

    static JSONObject newGroup(Store store, JSONObject doctor, String name, String isDefault) throws Exception {
        JSONObject group = new JSONObject();
        group.put("gropId", store.newId());
        group.put("gropName", name);
        group.put("doctorId", doctor.getString("doctorId"));
        group.put("doctorName", doctor.optString("doctorName"));
        group.put("isDefault", isDefault);
        group.put("status", "1");
        group.put("addTime", Store.now());
        group.put("timeStamp", Store.now());
        store.table("doctorGroups").add(group);
        return group;
    }

    static JSONObject friend(Store store, String listId) {
        return store.get("friends", "listId", listId, "好友不存在");
    }

    /**
     * The friend's doctor fields with the friendship's friendId, listId, gropId and the name as
     * friendDoctorName; null when the doctor is gone.
     */
    static JSONObject friendRow(Store store, JSONObject friend) throws Exception {
        JSONObject doctor = store.find("doctors", "doctorId", friend.optString("friendId"));
        if (doctor == null) {
            return null;
        }
        JSONObject row = new JSONObject(doctor.toString());
        row.put("friendId", friend.getString("friendId"));
        row.put("listId", friend.getString("listId"));
        row.put("gropId", friend.optString("gropId"));
        row.put("friendDoctorName", doctor.optString("doctorName"));
        return row;
    }

    static boolean isFriend(Store store, String doctorId, String friendId) {
        for (JSONObject friend : store.where("friends", "doctorId", doctorId)) {
            if (friendId.equals(friend.optString("friendId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * doctorId gets friendId into group gropId, unless they are friends already.
     */
    static void befriend(Store store, String doctorId, String friendId, String gropId) throws Exception {
        if (isFriend(store, doctorId, friendId)) {
            return;
        }
        JSONObject friend = new JSONObject();
        friend.put("listId", store.newId());
        friend.put("doctorId", doctorId);
        friend.put("friendId", friendId);
        friend.put("gropId", gropId);
        friend.put("addTime", Store.now());
        store.table("friends").add(friend);
    }

    static JSONObject request(Store store, String addFriendId) {
        return store.get("addRequests", "addFriendId", addFriendId, "申请不存在");
    }

    /**
     * The requests to the doctor still waiting for an answer, newest first.
     */
    static List<JSONObject> waitingRequests(Store store, String toId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject request : store.where("addRequests", "toId", toId)) {
            if ("0".equals(request.optString("handleState"))) {
                rows.add(request);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.optString("sendTime", "0")),
                Long.parseLong(a.optString("sendTime", "0"))));
        return rows;
    }

    static JSONObject circleRoom(Store store, String roomId) {
        JSONObject room = store.find("rooms", "roomId", roomId);
        if (room == null || !"2".equals(room.optString("roomType"))) {
            throw new IllegalArgumentException("会话不存在");
        }
        return room;
    }

    static Set<String> memberIds(Store store, JSONObject room) {
        Set<String> ids = new HashSet<>();
        for (JSONObject member : store.where("roomMembers", "roomId", room.optString("roomId"))) {
            ids.add(member.optString("memberId"));
        }
        return ids;
    }

    /**
     * A circle room of the doctors (the first one its host), named after them all.
     */
    static JSONObject newRoom(Store store, String doctorRoomType, List<JSONObject> doctors) throws Exception {
        StringBuilder name = new StringBuilder();
        for (JSONObject doctor : doctors) {
            name.append(name.length() == 0 ? "" : "、").append(doctor.optString("doctorName"));
        }
        String roomId = store.newId();
        String now = Store.now();
        JSONObject room = new JSONObject();
        room.put("roomId", roomId);
        room.put("gropId", "g" + roomId);
        room.put("roomName", name.toString());
        room.put("roomType", "2");
        room.put("roomType_Value", "2");
        room.put("roomType_Text", "圈子");
        room.put("roomState", "1");
        room.put("sessionId", "");
        room.put("doctorId", doctors.get(0).getString("doctorId"));
        room.put("doctorRoomType", doctorRoomType);
        room.put("addTime", now);
        room.put("lastRecordTime", now);
        room.put("lastRecordRelativeTime", "");
        room.put("timestamp", now);
        room.put("status", "1");
        store.table("rooms").add(room);
        for (int i = 0; i < doctors.size(); i++) {
            JSONObject doctor = doctors.get(i);
            BaseRoutes.addMember(store, room, doctor.getString("doctorId"), "1", doctor.optString("doctorName"),
                    doctor.optString("imageUrl"), doctor.optString("absoluteImageUrl"), i == 0);
        }
        return room;
    }
}
