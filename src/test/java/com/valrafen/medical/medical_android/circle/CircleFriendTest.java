/*
 * Drives the circle friends tab under Robolectric against the test server's store. The tab is
 * checked for group headers with their counts, the one-to-one chat a friend row opens,
 * swipe-to-delete, and the name search with its result screen. Each test first calls
 * openFriendsTab, which sets the main and list fields that the test then reads. Rows are read
 * through row, which lays a list out so that flat positions map to child views, and are clicked
 * through tap. Those two helpers and memberIds are static and are reused by the other circle
 * tests.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendSearchResultActivity;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6, job 1: the circle's friends tab (groups, one-to-one chat, swipe-delete, name search).
 */
public class CircleFriendTest extends AppTest {
    private MainActivity main;
    private ExpandableListView list;

    /** Logs in, opens the circle tab and its friends tab, and waits for the friend groups. */
    private void openFriendsTab() {
        login();
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_tab_circle).performClick();
        main.findViewById(R.id.main_circle_friend).performClick();
        // The assignment inside the condition looks the list up again on every check, so list is
        // only set once the tab has inflated it and its groups have an adapter.
        waitFor(() -> (list = (ExpandableListView) main.findViewById(R.id.circle_friend_list)) != null
                && list.getExpandableListAdapter() != null);
        // Emptying the started-activity queue here means nextStarted in a test sees only intents
        // fired after the tab is ready, not ones queued while the main screen came up.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the other tabs started
        }
    }

    /** The row shown at a flat list position, after laying the list out. */
    static View row(ListView list, int position) {
        // A list that is never measured and laid out has no child views in a test. The exact 720
        // by 1280 spec gives it a fixed viewport to fill.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Child indexes count from the first visible row, so subtracting getFirstVisiblePosition
        // turns a flat position into a child index. A position outside the laid-out window gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row at a flat position as the user does (a group row opens or closes). */
    static void tap(ListView list, int position) {
        // performItemClick goes through the list's own item-click handling, so on an
        // ExpandableListView a group row toggles and a child row reaches the child-click listener.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Collects the memberId of each roomMembers row for the room into a set, so duplicates
     * collapse and order does not matter in comparisons.
     */
    static Set<String> memberIds(Store store, String roomId) {
        Set<String> ids = new HashSet<>();
        for (JSONObject m : store.where("roomMembers", "roomId", roomId)) {
            ids.add(m.optString("memberId"));
        }
        return ids;
    }

    @Test
    public void friendsListedByGroupAndTapOpensOneToOneChat() {
        openFriendsTab();
        // While every group is collapsed, flat positions 0 to 2 are the three group headers, each
        // showing its name and its friend count in parentheses.
        assertTrue(texts(row(list, 0)).containsAll(List.of("我的好友", "(1)")));
        assertTrue(texts(row(list, 1)).containsAll(List.of("同事", "(2)")));
        assertTrue(texts(row(list, 2)).containsAll(List.of("同学", "(0)")));
        // Expanding the second group puts its two friends at flat positions 2 and 3, so position 3
        // is that group's second friend.
        tap(list, 1);
        View zhang = row(list, 3);
        assertTrue(texts(zhang).containsAll(List.of("张医生", "副主任医师", "市第一人民医院 — 内科 - 消化内科")));
        // The room count taken before the click lets the test check that exactly one room is
        // added.
        int rooms = server.store.table("rooms").size();

        zhang.findViewById(R.id.doctor_child_font).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The default passed is true, so a false result shows the extra was set to false
        // explicitly.
        assertFalse(chat.getBooleanExtra("chatwithpatient", true));
        ChatRoom room = (ChatRoom) chat.getSerializableExtra("room");
        assertEquals(Set.of("101", "103"), room.memberMap.keySet());
        assertEquals(rooms + 1, server.store.table("rooms").size());
        JSONObject stored = server.store.find("rooms", "roomId", room.roomId);
        // Type 1 is stored for this one-to-one room, against 2 for the group room in
        // CircleGroupChatTest.
        assertEquals("1", stored.optString("doctorRoomType"));
        assertEquals(Set.of("101", "103"), memberIds(server.store, room.roomId));

        // Starting the chat from the captured intent checks that the room name reaches the title.
        ChatActivity screen = start(ChatActivity.class, chat);
        assertTrue(texts(screen.findViewById(R.id.chat_title)).contains("张医生"));
    }

    @Test
    public void swipeDeleteRemovesFriend() {
        openFriendsTab();
        tap(list, 1);
        View li = row(list, 2);
        assertTrue(texts(li).contains("李医生"));
        View front = li.findViewById(R.id.doctor_child_font);
        // A leftward drag over 60 ms from x 600 to 380, 220 pixels in all, with only 2 pixels of
        // vertical drift, so it reads as a horizontal swipe.
        long t = SystemClock.uptimeMillis();
        front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 50, 0));
        front.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 52, 0));
        front.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 380, 52, 0));
        front.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 380, 52, 0));
        // A negative translation shows the front view slid left, uncovering the delete button
        // behind it.
        assertTrue(front.getTranslationX() < 0);

        li.findViewById(R.id.btn_delete).performClick();
        // Once the delete is answered, the second header drops from (2) to (1) and the remaining
        // friend moves up to position 2.
        waitFor(() -> texts(row(list, 1)).contains("(1)"));
        assertTrue(texts(row(list, 2)).contains("张医生"));
        // In the store, friend row 8101 is gone while 8102 stays in group 802.
        assertNull(server.store.find("friends", "listId", "8101"));
        assertEquals("802", server.store.find("friends", "listId", "8102").optString("gropId"));
    }

    @Test
    public void searchByNameOpensResultsWhoseTapOpensTheChat() {
        openFriendsTab();
        EditText search = (EditText) main.findViewById(R.id.circle_friend_search);
        // Searching with an empty box only toasts a prompt.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请先输入关键字哦", ShadowToast.getTextOfLatestToast());
        // A name that matches no friend toasts the no-result text and starts no screen.
        search.setText("孙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("无结果", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = nextStarted();
        assertEquals(CircleFriendSearchResultActivity.class.getName(), found.getComponent().getClassName());
        CircleFriendSearchResultActivity results = start(CircleFriendSearchResultActivity.class, found);
        ListView resultList = (ListView) results.findViewById(R.id.circlr_search_friend_list);
        assertEquals(1, resultList.getCount());
        assertTrue(texts(row(resultList, 0)).contains("李医生"));
        // The result item is the Doctor object itself, and its listId ties it to friend row 8101
        // in the store.
        assertEquals("8101", ((Doctor) resultList.getItemAtPosition(0)).listId);

        // This friend already has room 311, so tapping reuses it: the intent carries that room and
        // the rooms table does not grow.
        int rooms = server.store.table("rooms").size();
        tap(resultList, 0);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatRoom room = (ChatRoom) chat.getSerializableExtra("room");
        assertEquals("311", room.roomId);
        assertEquals("李医生", room.roomName);
        assertEquals(rooms, server.store.table("rooms").size());

        // With the one-to-one create route set to null, the test only requires that the loading
        // dialog shown by the next tap is closed again.
        server.route("wap/chat/chatRoom/createOneToOneChat", null);
        tap(resultList, 0);
        // The dialog is captured right after the tap, so a later dialog cannot take its place in
        // the check.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }
}
