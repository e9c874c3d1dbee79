/*
 * Checks the circle chat list and the friend request screens against the test server. Its store
 * tables are seeded and read back, and its routes are swapped to make single calls fail. The chat
 * list tests cover paging, pull-to-refresh, opening and deleting chats, and the unread request
 * badge. The request tests cover accepting into a group, refusing, failed answers, reloading after
 * a chat-server command and leaving the event bus. The static helpers at the end build each data
 * row afresh through the adapter and read its texts, and CircleInviteTest imports them too.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestHandleActivity;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.system.activity.MainActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import server.Route;
import server.Store;

import static org.junit.Assert.*;

/** Issue 7, jobs 1 and 2: the circle chat list and the friend requests. */
public class CircleMessageTest extends AppTest {

    @Test
    public void chatListShowsRoomsPagesOpensAChatAndDeletesOne() throws Exception {
        // Ten one-to-one rooms, 400 to 409, each with members 101 and 104, the latter named 刘医生.
        // They are added on top of rooms the store already has, such as 312 and 311, which are
        // opened below.
        for (int i = 0; i < 10; i++) {
            server.store.table("rooms").add(new JSONObject().put("roomId", "40" + i).put("roomType", "2")
                    .put("doctorRoomType", "1").put("lastRecordTime", "2016-04-0" + i));
            server.store.table("roomMembers").add(new JSONObject().put("roomId", "40" + i).put("memberId", "101"));
            server.store.table("roomMembers").add(new JSONObject().put("roomId", "40" + i).put("memberId", "104").put("memberName", "刘医生"));
        }
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The looper is drained after the tab click so the tab's list view exists before it is
        // looked up.
        main.findViewById(R.id.main_tab_circle).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.findViewById(R.id.circle_message_list);
        TextView badge = (TextView) main.findViewById(R.id.unread_request_number);
        // The first page holds 10 rows although at least 12 rooms exist, and the badge counts 2
        // pending friend requests.
        waitFor(() -> rows(list) == 10 && "2".equals(badge.getText().toString()));
        // a group room keeps its name, a one-to-one room is named after the other doctor
        assertEquals(Arrays.asList("心内科病例讨论组", "李医生", "刘医生"), names(list, R.id.circle_msg_friend_name).subList(0, 3));
        // a pull on rows that all fit the screen refreshes page 1 in their place and starts no load-more
        List<String> kept = names(list, R.id.circle_msg_friend_name);
        all(list);
        // The gesture runs from y 10 to 610: DOWN at 10, MOVE at 110 to 510 and UP at 610, a 600
        // pixel pull.
        for (int y = 0; y <= 600; y += 100) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y + 10, 0));
        }
        // row(list, -1) is the last header view, the pull header. While it reads 正在刷新..., the
        // footer still reads 加载更多.
        assertEquals(Arrays.asList("正在刷新..."), texts(row(list, -1)));
        assertEquals(Arrays.asList("加载更多"), texts(footer(list)));
        waitFor(() -> texts(row(list, -1)).contains("下拉刷新"));
        // The same names come back in the same places, so the refresh replaced page 1 rather than
        // appending to it.
        assertEquals(kept, names(list, R.id.circle_msg_friend_name));
        // a load-more the server fails gives its page back, so the next one shows that page
        String query = "wap/chat/chatRoom/queryRoomWithMemberList/";
        // The working route is saved so it can be put back after the failure.
        Route rooms = routeOf(query);
        server.route(query, null);
        footer(list).performClick();
        // The failed call ends with its loading dialog closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.route(query, rooms);
        footer(list).performClick();
        // The retry adds the 2 rows beyond the first 10.
        waitFor(() -> rows(list) == 12);

        // Row 0 is the group room 312 and opens with the circlegroupchat flag set; row 1, room
        // 311, opens without it.
        row(list, 0).findViewById(R.id.circle_message_font).performClick();
        Intent group = nextStarted();
        assertEquals("312", ((ChatRoom) group.getSerializableExtra("room")).roomId);
        assertTrue(group.getBooleanExtra("circlegroupchat", false));
        row(list, 1).findViewById(R.id.circle_message_font).performClick();
        Intent single = nextStarted();
        assertEquals("311", ((ChatRoom) single.getSerializableExtra("room")).roomId);
        assertFalse(single.getBooleanExtra("circlegroupchat", false));

        // Deleting row 1 removes 李医生's room from the list and sets chatRecordState 0 on the
        // store's member row 3111.
        row(list, 1).findViewById(R.id.circle_message_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除此聊天吗？"));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> rows(list) == 11);
        assertFalse(names(list, R.id.circle_msg_friend_name).contains("李医生"));
        assertEquals("0", server.store.find("roomMembers", "roomMemberId", "3111").optString("chatRecordState"));

        // A new pending request plus a circle_add_friend command from the chat server raises the
        // badge from 2 to 3 without reopening the tab.
        askedBy("104");
        command("circle_add_friend");
        waitFor(() -> "3".equals(badge.getText().toString()));
    }

    @Test
    public void acceptingIntoAGroupMakesFriendsRefusingRemovesAndACommandReloads() throws Exception {
        login();
        ActivityController<CircleFriendRequestActivity> requests = Robolectric.buildActivity(
                CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class)).setup();
        ListView list = (ListView) requests.get().findViewById(R.id.request_friend_list);
        // Two pending requests are listed, 陈医生 then 赵医生, and each row shows the prompt to handle
        // it.
        waitFor(() -> names(list, R.id.friend_request_name).equals(Arrays.asList("陈医生", "赵医生")));
        assertEquals("请求添加您为好友,点击进行处理", text(row(list, 0), R.id.friend_request_state));

        CircleFriendRequestHandleActivity handle = open(requests, list);
        ListView groups = (ListView) handle.findViewById(R.id.friend_handle_list);
        waitFor(() -> names(groups, R.id.group_chage_groupname).equals(Arrays.asList("我的好友", "同事", "同学")));
        // Position 2 is the third group, 同学, and clicking its row checks its box.
        groups.performItemClick(row(groups, 2), 2, 2);
        assertTrue(((CheckBox) row(groups, 2).findViewById(R.id.group_chage_checkbox)).isChecked());
        handle.findViewById(R.id.friend_handle_ok).performClick();
        waitFor(handle::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Accepting writes the friendship both ways, each side filed in its own group: 803 on
        // 101's side and 841 on 105's.
        assertEquals("803", friendship("101", "105").optString("gropId"));
        assertEquals("841", friendship("105", "101").optString("gropId"));

        // Restarting reloads the list, which now holds only 赵医生.
        requests.restart().resume();
        waitFor(() -> names(list, R.id.friend_request_name).equals(Arrays.asList("赵医生")));
        handle = open(requests, list);
        handle.findViewById(R.id.friend_handle_no).performClick();
        waitFor(handle::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Refusing deletes request 902 and creates no friendship with 106.
        assertNull(server.store.find("addRequests", "addFriendId", "902"));
        assertNull(friendship("101", "106"));
        requests.restart().resume();
        // With no requests left the no_doctor view is shown.
        waitFor(() -> requests.get().findViewById(R.id.no_doctor).getVisibility() == View.VISIBLE);

        askedBy("104");
        command("circle_add_friend");
        // The command reloads the list: it is visible again and shows only the new request from
        // 104, 刘医生.
        waitFor(() -> list.getVisibility() == View.VISIBLE
                && names(list, R.id.friend_request_name).equals(Arrays.asList("刘医生")));
    }

    /**
     * Clicks the first data row and checks that the started intent carries that row's doctor. It
     * then pauses and stops the request list, so the caller can later restart it, and starts the
     * handle activity from the intent.
     */
    private CircleFriendRequestHandleActivity open(ActivityController<?> requests, ListView list) {
        // Item position 1 pairs with data row 0, one header view ahead of it.
        list.performItemClick(row(list, 0), 1, 0);
        Intent intent = nextStarted();
        assertEquals(names(list, R.id.friend_request_name).get(0), ((Doctor) intent.getSerializableExtra("doctor")).fromDoctorName);
        requests.pause().stop();
        return start(CircleFriendRequestHandleActivity.class, intent);
    }

    /**
     * Adds pending request 903 from doctorId to doctor 101. The id is fixed, and each test calls
     * this once.
     */
    private void askedBy(String doctorId) throws Exception {
        server.store.table("addRequests").add(new JSONObject().put("addFriendId", "903").put("fromId", doctorId)
                .put("toId", "101").put("handleState", "0").put("sendTime", "1463040000000"));
    }

    /**
     * Returns the first friends row with this doctorId whose friendId matches, or null when there
     * is none.
     */
    private JSONObject friendship(String doctorId, String friendId) {
        for (JSONObject f : server.store.where("friends", "doctorId", doctorId)) {
            if (friendId.equals(f.optString("friendId"))) {
                return f;
            }
        }
        return null;
    }

    /** A command message from the chat server. */
    static void command(String action) {
        // The message is built as a received command from admin, with the action as its body, and
        // handed to EMChatManager.receive as an incoming message.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("admin");
        message.addBody(new CmdMessageBody(action));
        EMChatManager.getInstance().receive(message);
    }

    /** Data row i (header rows not counted), as the list's adapter draws it. */
    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new view on each call, so every read sees
        // the current data. An i of -1 gives the last header view.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static int rows(ListView list) {
        // Returns 0 before any adapter is set; otherwise header and footer views are subtracted.
        // For example, 10 rooms with one header and one footer give an adapter count of 12 and 10
        // rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View footer(ListView list) {
        // The last adapter position is the footer view; its first child is what is read and
        // clicked as load-more.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    static String text(View parent, int id) {
        // Throws if id is missing or its view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of view id in every data row. */
    static List<String> names(ListView list, int id) {
        // rows is re-read on every pass, and each row is built fresh through row.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(text(row(list, i), id));
        }
        return names;
    }

    @Test
    public void chatsDeletedInTurnAreTheOnesConfirmedAndAFailedLoadLeavesTheList() throws Exception {
        // One extra room, 400, with 刘医生, so the list holds three rows: the group, 李医生 and 刘医生.
        server.store.table("rooms").add(new JSONObject().put("roomId", "400").put("roomType", "2")
                .put("doctorRoomType", "1").put("lastRecordTime", "2016-04-00"));
        server.store.table("roomMembers").add(new JSONObject().put("roomId", "400").put("memberId", "101"));
        server.store.table("roomMembers").add(new JSONObject().put("roomId", "400").put("memberId", "104").put("memberName", "刘医生"));
        login();
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.get().findViewById(R.id.main_tab_circle).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.get().findViewById(R.id.circle_message_list);
        waitFor(() -> rows(list) == 3);
        // the dialog for 刘医生 is still open when the delete of 李医生 is answered
        row(list, 2).findViewById(R.id.circle_message_delete).performClick();
        // The first dialog is kept open while a second one is opened and confirmed for row 1.
        Dialog later = ShadowDialog.getLatestDialog();
        row(list, 1).findViewById(R.id.circle_message_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> rows(list) == 2);
        // Confirming the older dialog still deletes 刘医生's room, the row it was opened for, which
        // leaves only the group.
        later.findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(Arrays.asList("心内科病例讨论组"), names(list, R.id.circle_msg_friend_name));
        // The first roomMembers row of room 400 carries the deletion.
        assertEquals("0", server.store.where("roomMembers", "roomId", "400").get(0).optString("chatRecordState"));

        // This route answers with result 500 and a message. The reload on resume shows that
        // message as a toast and leaves the one row in place.
        server.route("wap/chat/chatRoom/queryRoomWithMemberList/", (p, s) -> new JSONObject().put("result", "500").put("msg", "服务器繁忙"));
        main.pause().resume();
        waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
        server.route("wap/chat/chatRoom/queryRoomWithMemberList/", null);
        // With the route removed, the reload on resume opens a loading dialog that must close when
        // the call fails.
        main.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aRefreshOfTheRequestsThatFailsStopsTheDialogAndThePull() {
        login();
        ActivityController<CircleFriendRequestActivity> requests = launch(
                CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class));
        ListView list = (ListView) requests.get().findViewById(R.id.request_friend_list);
        waitFor(() -> rows(list) == 2);
        // With the request list route removed, the reload started by the pull fails.
        server.route("wap/chat/chatAddFriend/queryAddList/", null);
        all(list);
        for (int y = 0; y <= 600; y += 100) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y + 10, 0));
        }
        assertEquals(Arrays.asList("正在刷新..."), texts(row(list, -1)));
        // The failure closes the loading dialog and returns the header to 下拉刷新, and the two
        // requests stay.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && texts(row(list, -1)).contains("下拉刷新"));
        assertEquals(Arrays.asList("陈医生", "赵医生"), names(list, R.id.friend_request_name));
    }

    @Test
    public void acceptingWaitsForAGroupAndFailedAnswersCloseTheDialog() {
        login();
        ActivityController<CircleFriendRequestActivity> requests = launch(
                CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class));
        ListView list = (ListView) requests.get().findViewById(R.id.request_friend_list);
        waitFor(() -> rows(list) == 2);
        CircleFriendRequestHandleActivity handle = open(requests, list);
        ListView groups = (ListView) handle.findViewById(R.id.friend_handle_list);
        waitFor(() -> rows(groups) == 3);
        // With no group checked, the OK button only shows a toast, and request 901 is still
        // pending after the looper drains.
        handle.findViewById(R.id.friend_handle_ok).performClick();
        assertEquals("请选择目标分组", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals("0", server.store.find("addRequests", "addFriendId", "901").optString("handleState"));

        // Each removed route makes one action fail: accepting shows 网络错误 and closes its dialog,
        // while refusing closes its dialog and leaves the activity open.
        server.route("wap/chat/chatAddFriend/AddFriend/", null);
        groups.performItemClick(row(groups, 1), 1, 1);
        handle.findViewById(R.id.friend_handle_ok).performClick();
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        server.route("wap/chat/chatAddFriend/DeleteByID/", null);
        handle.findViewById(R.id.friend_handle_no).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(handle.isFinishing());
        server.route("wap/mm/mmDoctorDoctorGrop/query/", null);
        // A second handle activity started from the same intent, with the group query removed,
        // still closes its loading dialog.
        start(CircleFriendRequestHandleActivity.class, handle.getIntent());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedRequestListLeavesTheEventBus() {
        login();
        ActivityController<CircleFriendRequestActivity> requests = launch(
                CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class));
        // Waits for the first load to finish before tearing down.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        requests.pause().stop().destroy();
        // Destroy must unregister the activity from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(requests.get()));
    }
}
