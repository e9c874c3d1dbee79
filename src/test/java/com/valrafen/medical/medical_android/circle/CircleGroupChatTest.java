/*
 * Covers creating a group chat from chosen friends and the screens behind the chat's settings
 * button: the member grid, adding members and renaming the room. It also checks how each screen
 * acts when the test server refuses or drops a call, and that closed choosers leave the event bus.
 * openChooser logs in, starts the chooser and waits for its group adapter, setting the chose and
 * list fields. confirm then clicks the sure button and returns the chat intent. Results between
 * screens are passed by hand, reading a finished screen's result code and intent through its
 * shadow and giving them to the caller with receiveResult.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatAddMemberActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatChoseActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatSetNameActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatSettingActivity;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import server.Store;

import static com.valrafen.medical.medical_android.circle.CircleFriendTest.memberIds;
import static com.valrafen.medical.medical_android.circle.CircleFriendTest.row;
import static com.valrafen.medical.medical_android.circle.CircleFriendTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6, job 3: a group chat of chosen friends, its settings (members, adding members, the name).
 */
public class CircleGroupChatTest extends AppTest {
    private CircleGroupChatChoseActivity chose;
    private ExpandableListView list;

    /** The chooser as the friends tab's "group chat" button opens it. */
    private void openChooser() {
        login();
        chose = start(CircleGroupChatChoseActivity.class, new Intent(app, CircleGroupChatChoseActivity.class));
        list = (ExpandableListView) chose.findViewById(R.id.circle_group_chat_chose_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
    }

    /** Confirms the choice and returns the chat the chooser opens. */
    private Intent confirm() {
        chose.findViewById(R.id.circle_group_chat_chose_sure).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The default passed is false, so a true result shows the chooser marked the chat as a
        // circle group chat.
        assertTrue(chat.getBooleanExtra("circlegroupchat", false));
        assertTrue(chose.isFinishing());
        return chat;
    }

    @Test
    public void selectAllCreatesTheGroupChatWithItsSettingsButton() {
        openChooser();
        CheckBox all = (CheckBox) chose.findViewById(R.id.circle_group_chat_chose_all);
        all.performClick();
        // The main looper is idled so that any work posted by the select-all click has run before
        // rows are read.
        ShadowLooper.idleMainLooper();
        tap(list, 1);
        // Expanding the second group and checking its first friend shows that select-all also
        // ticks rows inside groups, not only headers.
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.doctor_group_arrow)).isChecked());
        ChatRoom room = (ChatRoom) confirm().getSerializableExtra("room");
        // The logged-in doctor's id 101 and all three friends end up as members, both in the
        // intent's room and in the store.
        assertEquals(Set.of("101", "102", "103", "104"), room.memberMap.keySet());
        JSONObject stored = server.store.find("rooms", "roomId", room.roomId);
        // Type 2 is stored for a group room, against 1 for the one-to-one room.
        assertEquals("2", stored.optString("doctorRoomType"));
        assertEquals(Set.of("101", "102", "103", "104"), memberIds(server.store, room.roomId));
    }

    @Test
    public void settingsShowMembersAddOthersAndRenameTheRoom() {
        openChooser();
        tap(list, 1);
        ((CheckBox) row(list, 2).findViewById(R.id.doctor_group_arrow)).performClick();
        Intent chatIntent = confirm();
        ChatActivity chat = start(ChatActivity.class, chatIntent);
        chat.findViewById(R.id.title_bar_right_img).performClick();
        Intent settingsIntent = nextStarted();
        assertEquals(CircleGroupChatSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());

        // Built through a controller rather than start, so the test can pause and resume this
        // screen later to make it reload.
        ActivityController<CircleGroupChatSettingActivity> settingsScreen =
                Robolectric.buildActivity(CircleGroupChatSettingActivity.class, settingsIntent).setup();
        CircleGroupChatSettingActivity settings = settingsScreen.get();
        GridView grid = (GridView) settings.findViewById(R.id.group_setting_grid);
        waitFor(() -> grid.getAdapter() != null);
        // Three cells: the two members, then the add cell at index 2.
        assertEquals(3, grid.getCount());
        assertEquals("添加", texts(grid.getAdapter().getView(2, null, grid)).get(0));
        // Position and id are both 2, clicking the add cell the way the grid would.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent addIntent = nextStarted();
        assertEquals(CircleGroupChatAddMemberActivity.class.getName(), addIntent.getComponent().getClassName());

        CircleGroupChatAddMemberActivity add = start(CircleGroupChatAddMemberActivity.class, addIntent);
        ExpandableListView friends = (ExpandableListView) add.findViewById(R.id.circle_group_chat_add_list);
        waitFor(() -> friends.getExpandableListAdapter() != null);
        tap(friends, 1);
        // The second group shows one person and one friend, so the friend already in the room is
        // left out of the add list.
        assertTrue(texts(row(friends, 1)).containsAll(List.of("同事", "(1 人)")));
        assertTrue(texts(row(friends, 2)).contains("张医生"));
        add.findViewById(R.id.circle_group_add_all).performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.circle_group_chat_add_sure).performClick();
        waitFor(add::isFinishing);
        String roomId = ((ChatRoom) chatIntent.getSerializableExtra("room")).roomId;
        // After the add screen finishes, the store lists all four ids as members of the room.
        assertEquals(Set.of("101", "102", "103", "104"), memberIds(server.store, roomId));
        // Pausing and resuming makes the settings screen reload, and the grid then holds four
        // members plus the add cell.
        settingsScreen.pause().resume();
        waitFor(() -> grid.getCount() == 5);

        settings.findViewById(R.id.group_setting_name_setting).performClick();
        Intent nameIntent = nextStarted();
        CircleGroupChatSetNameActivity setName = start(CircleGroupChatSetNameActivity.class, nameIntent);
        EditText name = (EditText) setName.findViewById(R.id.set_name_edit);
        setName.findViewById(R.id.title_bar_right_btn).performClick();
        // Confirming with an empty name only toasts a prompt and keeps the screen open.
        assertEquals("请先输入新名称", ShadowToast.getTextOfLatestToast());
        name.setText("病例讨论");
        setName.findViewById(R.id.title_bar_right_btn).performClick();
        waitFor(setName::isFinishing);
        assertEquals("病例讨论", server.store.find("rooms", "roomId", roomId).optString("roomName"));
        ShadowActivity shadowSetName = shadowOf(setName);
        // The name screen's result is handed to the settings screen by hand, as the launching
        // activity would receive it.
        shadowOf(settings).receiveResult(nameIntent, shadowSetName.getResultCode(), shadowSetName.getResultIntent());

        settings.findViewById(R.id.group_setting_name_setting).performClick();
        // Reopening the name screen passes the new name as oldname, which shows the settings
        // screen kept the result.
        assertEquals("病例讨论", nextStarted().getStringExtra("oldname"));
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadowSettings = shadowOf(settings);
        // Back on the settings screen finishes it with result code 5, with the updated room in the
        // result intent under newroom.
        assertEquals(5, shadowSettings.getResultCode());
        // Giving that result to the chat screen must change its title to the new name.
        shadowOf(chat).receiveResult(settingsIntent, 5, shadowSettings.getResultIntent());
        assertTrue(texts(chat.findViewById(R.id.chat_title)).contains("病例讨论"));
        assertEquals("病例讨论", ((ChatRoom) shadowSettings.getResultIntent().getSerializableExtra("newroom")).roomName);
    }

    @Test
    public void confirmingWithNobodyChosenCreatesNoRoom() {
        openChooser();
        int rooms = server.store.table("rooms").size();
        chose.findViewById(R.id.circle_group_chat_chose_sure).performClick();
        assertEquals("尚未选择好友", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no friend chosen, confirming only toasts, starts nothing and adds no room.
        assertEquals(rooms, server.store.table("rooms").size());
    }

    @Test
    public void chooserClosesItsDialogOnEveryFailedAnswerAndStillAnswersItsButtons() {
        // Routing room creation to null before the chooser opens means the confirm below gets no
        // normal answer.
        server.route("wap/chat/chatRoom/createGroupChat/", null);
        openChooser();
        chose.findViewById(R.id.circle_group_chat_chose_all).performClick();
        ShadowLooper.idleMainLooper();
        chose.findViewById(R.id.circle_group_chat_chose_sure).performClick();
        waitFor(() -> !loading());
        // The dialog must close and the chooser must stay open, since no chat was created.
        assertFalse(chose.isFinishing());

        // A failing group query makes a fresh chooser toast the server's message and close its
        // dialog. With no groups loaded, select-all then chooses nobody.
        server.route("wap/mm/mmDoctorDoctorGrop/query/", (p, store) -> Store.fail("查询失败"));
        chose = start(CircleGroupChatChoseActivity.class, new Intent(app, CircleGroupChatChoseActivity.class));
        waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        tapAllThenSure(chose, R.id.circle_group_chat_chose_all, R.id.circle_group_chat_chose_sure);

        // A group query routed to null must also close the dialog and leave the buttons working
        // with nobody chosen.
        server.route("wap/mm/mmDoctorDoctorGrop/query/", null);
        chose = start(CircleGroupChatChoseActivity.class, new Intent(app, CircleGroupChatChoseActivity.class));
        waitFor(() -> !loading());
        tapAllThenSure(chose, R.id.circle_group_chat_chose_all, R.id.circle_group_chat_chose_sure);
    }

    @Test
    public void addingMembersAndRenamingCloseTheirDialogsWhenTheServerRefuses() {
        login();
        // Built by hand with an empty member map and room 312, so the add screen can be tested
        // without going through the settings screen.
        Intent addIntent = new Intent(app, CircleGroupChatAddMemberActivity.class).putExtra("memberMap", new HashMap<>())
                .putExtra("roomid", "312").putExtra("groupid", "g312");
        server.route("wap/chat/chatRoom/addUserToGroup/", (p, store) -> Store.fail("添加失败"));
        CircleGroupChatAddMemberActivity add = start(CircleGroupChatAddMemberActivity.class, addIntent);
        ExpandableListView friends = (ExpandableListView) add.findViewById(R.id.circle_group_chat_add_list);
        waitFor(() -> friends.getExpandableListAdapter() != null);
        add.findViewById(R.id.circle_group_add_all).performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.circle_group_chat_add_sure).performClick();
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add must toast the server's message and close the loading dialog.
        assertFalse(loading());
        server.route("wap/chat/chatRoom/addUserToGroup/", null);
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.circle_group_chat_add_sure).performClick();
        waitFor(() -> !loading());
        // With the add route set to null, the dialog still closes and the screen does not finish.
        assertFalse(add.isFinishing());

        // The same two group-query failures as for the chooser, now on the add screen.
        server.route("wap/mm/mmDoctorDoctorGrop/query/", (p, store) -> Store.fail("查询失败"));
        add = start(CircleGroupChatAddMemberActivity.class, addIntent);
        waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        tapAllThenSure(add, R.id.circle_group_add_all, R.id.circle_group_chat_add_sure);
        server.route("wap/mm/mmDoctorDoctorGrop/query/", null);
        add = start(CircleGroupChatAddMemberActivity.class, addIntent);
        waitFor(() -> !loading());
        tapAllThenSure(add, R.id.circle_group_add_all, R.id.circle_group_chat_add_sure);

        server.route("wap/chat/chatRoom/updateGroup/", (p, store) -> Store.fail("名称不可用"));
        CircleGroupChatSetNameActivity setName = start(CircleGroupChatSetNameActivity.class,
                new Intent(app, CircleGroupChatSetNameActivity.class).putExtra("roomid", "312").putExtra("oldname", "心内科病例讨论组"));
        ((EditText) setName.findViewById(R.id.set_name_edit)).setText("病例讨论");
        setName.findViewById(R.id.title_bar_right_btn).performClick();
        waitFor(() -> "名称不可用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused rename toasts the server's message and closes the dialog.
        assertFalse(loading());
        server.route("wap/chat/chatRoom/updateGroup/", null);
        ShadowLooper.idleMainLooper();
        setName.findViewById(R.id.title_bar_right_btn).performClick();
        waitFor(() -> !loading());
        assertFalse(setName.isFinishing());
        // With the update route set to null, the screen stays open and the stored name of room 312
        // is unchanged.
        assertEquals("心内科病例讨论组", server.store.find("rooms", "roomId", "312").optString("roomName"));
    }

    @Test
    public void closedChoosersLeaveTheEventBus() {
        login();
        for (Class<? extends Activity> cls : List.of(CircleGroupChatChoseActivity.class, CircleGroupChatAddMemberActivity.class)) {
            // Both screens get an empty member map in the intent, so one intent shape serves the
            // chooser and the add screen alike.
            ActivityController<? extends Activity> screen = launch(cls, new Intent(app, cls).putExtra("memberMap", new HashMap<>()));
            waitFor(() -> !loading());
            // Each screen is registered on the default EventBus while open and must be
            // unregistered after destroy. Otherwise the bus would keep holding the destroyed
            // activity as a subscriber.
            assertTrue(EventBus.getDefault().isRegistered(screen.get()));
            screen.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(screen.get()));
        }
    }

    /** Select-all then confirm on a chooser whose group load failed: nobody is chosen, nothing breaks. */
    private static void tapAllThenSure(Activity screen, int all, int sure) {
        screen.findViewById(all).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(sure).performClick();
        // The toast asserted is the no-friend-chosen message, so the confirm went no further than
        // the empty-selection check.
        assertEquals("尚未选择好友", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads whichever dialog was shown last, so this reports on the loading dialog only while no
     * later dialog has appeared.
     */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog().isShowing();
    }
}
