package com.valrafen.medical.medical_android.circle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatSettingActivity;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 7, job 1: the circle chat list (and the badge a circle_add_friend command refreshes, job 2). */
public class CircleMessageTest extends AppTest {

    @Test
    public void chatListShowsRoomsPagesOpensAChatAndDeletesOne() throws Exception {
        for (int i = 0; i < 10; i++) {
            addRoom("40" + i, "104", "2016-04-0" + i + " 10:00:00");
        }
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_tab_circle).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.findViewById(R.id.circle_message_list);
        TextView badge = (TextView) main.findViewById(R.id.unread_request_number);
        waitFor(() -> names(list).size() == 10 && "2".equals(badge.getText().toString()));
        // newest first: the group room keeps its name, the one-to-one room is named after the other doctor
        assertEquals(Arrays.asList("心内科病例讨论组", "李医生", "刘医生"), names(list).subList(0, 3));
        assertEquals(View.VISIBLE, badge.getVisibility());

        footer(list).performClick();
        waitFor(() -> names(list).size() == 12);
        assertEquals(View.GONE, footer(list).getVisibility());

        row(list, 0).findViewById(R.id.circle_message_font).performClick();
        Intent group = nextStarted();
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("312", ((ChatRoom) group.getSerializableExtra("room")).roomId);
        assertFalse(group.getBooleanExtra("chatwithpatient", true));
        ChatActivity chat = start(ChatActivity.class, group);
        chat.findViewById(R.id.title_bar_right_img).performClick();
        assertEquals(CircleGroupChatSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(list, 1).findViewById(R.id.circle_message_font).performClick();
        Intent single = nextStarted();
        assertEquals("311", ((ChatRoom) single.getSerializableExtra("room")).roomId);
        assertFalse(single.getBooleanExtra("circlegroupchat", false));

        row(list, 1).findViewById(R.id.circle_message_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除此聊天吗？"));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> names(list).size() == 11);
        assertFalse(names(list).contains("李医生"));
        assertEquals("0", member("311", "101").optString("chatRecordState"));

        // another doctor asks: the chat server's command refreshes the badge
        server.store.table("addRequests").add(new JSONObject().put("addFriendId", "903").put("fromId", "104")
                .put("toId", "101").put("handleState", "0").put("sendTime", "1463040000000"));
        command("circle_add_friend");
        waitFor(() -> "3".equals(badge.getText().toString()));

        main.findViewById(R.id.circle_message_request).performClick();
        assertEquals(CircleFriendRequestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static void command(String action) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("admin");
        message.addBody(new CmdMessageBody(action));
        EMChatManager.getInstance().receive(message);
    }

    private void addRoom(String roomId, String otherId, String time) throws Exception {
        server.store.table("rooms").add(new JSONObject().put("roomId", roomId).put("gropId", "g" + roomId)
                .put("roomName", "王医生、刘医生").put("roomType", "2").put("roomState", "1").put("doctorId", "101")
                .put("doctorRoomType", "1").put("lastRecordTime", time));
        String[][] members = {{"101", "王医生"}, {otherId, "刘医生"}};
        for (String[] m : members) {
            server.store.table("roomMembers").add(new JSONObject().put("roomMemberId", roomId + m[0])
                    .put("roomId", roomId).put("gropId", "g" + roomId).put("memberId", m[0])
                    .put("memberType", "1").put("memberName", m[1]).put("memberAbsolutePhoto", ""));
        }
    }

    private JSONObject member(String roomId, String memberId) {
        for (JSONObject m : server.store.where("roomMembers", "roomId", roomId)) {
            if (memberId.equals(m.optString("memberId"))) {
                return m;
            }
        }
        return null;
    }

    /** Data row i (the list's header row not counted). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.circle_msg_friend_name)).getText().toString());
        }
        return names;
    }
}
