/*
 * Drives the doctor's patients tab and the group screens it opens under Robolectric, against the
 * in-process fake server whose store tables the tests seed and later read back. Each test logs in
 * and reaches a screen, either through MainActivity's patients tab (patientTab, fromAllPatients)
 * or by starting it directly. It acts on views through the shared helpers row, tapRow, clickText
 * and confirm, waits for the asynchronous answer, then checks both the views and the store rows.
 * Failure cases swap a server route for a refusing or null one before the screen is opened, so the
 * screen's first request already sees the changed route.
 */
package com.valrafen.medical.medical_android.patient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupChageActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupChatChoseActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupEditActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupManageActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupMsgDeatilActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupMsgHistoryActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupMsgInputActivity;
import com.valrafen.medical.medical_android.patient.activity.NewOrEditGroupActivity;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.system.activity.MainActivity;
import com.valrafen.medical.medical_android.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The patients tab: the patient chat list and all patients by group, reached through MainActivity.
 */
public class PatientTest extends AppTest {

    /** MainActivity on the patients tab; with all=true switched to "所有患者". */
    private MainActivity patientTab(boolean all) {
        // Login comes before launch, so the tab's queries and the later store checks run as the
        // seeded doctor 101.
        login();
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        final MainActivity main = controller.get();
        // the home tab has loaded its two counts (a late answer to a left tab is the home tab's matter)
        waitForHomeCounts(controller);
        // Switching tabs only after the home counts are in keeps their late answers out of the
        // patient tab's waits.
        main.findViewById(R.id.main_tab_patient).performClick();
        // clickText searches the title's whole view tree for an exact text match, so the switch
        // needs no view id.
        if (all) {
            clickText(main.findViewById(R.id.main_patient_title), "所有患者");
        }
        // Runs the work the clicks posted, so callers start from a settled tab before their own
        // waitFor.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The row of the list (laid out in full) that shows the text. */
    static View row(android.view.ViewGroup list, String text) {
        // all(list) lays out every item first, so rows beyond the visible ones are children too
        // and can be matched.
        all(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches if any text anywhere in the row's subtree equals the wanted text, not only
            // the row's first label.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // On a miss, the message lists every text the list shows, so a failed lookup says what was
        // there instead.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Taps the row as the list does, e.g. a group row that opens or closes. */
    static void tapRow(android.widget.AdapterView<?> list, String text) {
        View row = row(list, text);
        // Uses the row's adapter position and id, so the list's own item-click handling runs as on
        // a real tap (on an ExpandableListView a group row opens or closes); performClick on the
        // row would skip it.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches only exact, whole text, and does not stop at the first hit: the walk goes on through
     * siblings, so every TextView with that text under root is clicked.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Confirms the latest DialogUtils dialog and returns its message. */
    static String confirm() {
        // Assumes the confirmation is the most recently shown dialog; waiting for dialog_utils_msg
        // first, as some tests do, keeps a loading dialog from being taken instead.
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read before the sure button is clicked, since the click may dismiss the
        // dialog.
        String msg = ((TextView) d.findViewById(R.id.dialog_utils_msg)).getText().toString();
        d.findViewById(R.id.dialog_utils_sure).performClick();
        return msg;
    }

    private void addPatientRoom(int n) throws Exception {
        // Ids derive from n: for n=9 the room is "399", its group "g399" and its patient member
        // "299". lastRecordTime grows with n, so n=9 is the newest room.
        String id = "39" + n;
        server.store.table("rooms").add(new JSONObject().put("roomId", id).put("gropId", "g" + id)
                .put("roomName", "患者" + n).put("roomType", "1").put("roomState", "1").put("doctorId", "101")
                .put("lastRecordTime", "2016-06-" + (10 + n) + " 10:00:00"));
        // Each room gets two members: doctor 101 and the room's patient, "29"+n.
        server.store.table("roomMembers").add(new JSONObject().put("roomId", id).put("memberId", "101").put("memberName", "王医生"));
        server.store.table("roomMembers").add(new JSONObject().put("roomId", id).put("memberId", "29" + n).put("memberName", "患者" + n));
    }

    /**
     * Linear search of the room's member rows; null when the room has no such member.
     */
    private JSONObject member(String roomId, String memberId) {
        for (JSONObject m : server.store.where("roomMembers", "roomId", roomId)) {
            if (memberId.equals(m.optString("memberId"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void patientChatsPageOpenAndDelete() throws Exception {
        // Nine rooms are added on top of the seeded ones, so the first page fills and a load-more
        // row appears.
        for (int i = 1; i <= 9; i++) {
            addPatientRoom(i);
        }
        MainActivity main = patientTab(false);
        final ListView list = main.findViewById(R.id.patient_message_list);
        // 12 is the adapter count for ten rooms plus header and footer; the counts below follow
        // the same +2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        // 10 rooms + header + footer; newest first
        List<String> shown = texts(all(list));
        assertTrue(shown.toString(), shown.contains("患者9"));
        assertTrue(shown.contains("加载更多"));

        // a message from the patient of the newest room: the list reloads, the row shows it unread
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.GroupChat);
        msg.setFrom("patient299");
        msg.setReceipt("g399");
        msg.addBody(new TextMessageBody("医生您好，血压又高了"));
        EMChatManager.getInstance().receive(msg);
        waitFor(() -> texts(all(list)).contains("医生您好，血压又高了"));
        // The row's unread badge counts one for the single injected message.
        assertEquals("1", ((TextView) row(list, "患者9").findViewById(R.id.unread_msg_number)).getText().toString());

        // The font area of a row opens the chat; the delete button on the same row is a separate
        // target.
        row(list, "患者9").findViewById(R.id.circle_message_font).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The started intent carries the ChatRoom itself as a Serializable extra, so its roomId
        // can be read back.
        assertEquals("399", ((ChatRoom) chat.getSerializableExtra("room")).roomId);
        assertTrue(chat.getBooleanExtra("chatwithpatient", false));
        assertFalse(chat.getBooleanExtra("chatclosed", true));

        // Load-more adds two rows (12 to 14); the following checks need a room from that second
        // page.
        clickText(all(list), "加载更多");
        waitFor(() -> list.getAdapter().getCount() == 14);
        row(list, "钱丽").findViewById(R.id.circle_message_font).performClick();
        // A room from the second page opens with chatclosed true, unlike the open room above.
        assertTrue(nextStarted().getBooleanExtra("chatclosed", false));

        // Delete asks first; only after confirm does the list drop the row (14 to 13).
        row(list, "患者9").findViewById(R.id.circle_message_delete).performClick();
        assertEquals("确认删除此聊天吗？", confirm());
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertFalse(texts(all(list)).contains("患者9"));
        // The store marks the doctor's membership of room 399 with chatRecordState "0", checked
        // through the member helper.
        assertEquals("0", member("399", "101").optString("chatRecordState"));
    }

    @Test
    public void allPatientsOpenFollowUpAndDelete() throws Exception {
        MainActivity main = patientTab(true);
        final ExpandableListView list = main.findViewById(R.id.patient_friend_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        List<String> shown = texts(all(list));
        // The group rows show their names and member counts before any group is opened.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("默认分组", "高血压", "复诊患者", "(2)")));

        // a patient with an open room: the room opens
        tapRow(list, "高血压");
        row(list, "赵小明").findViewById(R.id.patient_child_font).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("301", ((ChatRoom) chat.getSerializableExtra("room")).roomId);
        assertTrue(chat.getBooleanExtra("chatwithpatient", false));
        assertFalse(chat.getBooleanExtra("chatclosed", true));

        // a patient without a room: confirming opens a follow-up room
        tapRow(list, "复诊患者");
        row(list, "周敏").findViewById(R.id.patient_child_font).performClick();
        // The wait requires a showing dialog with dialog_utils_msg, so it is not satisfied by the
        // loading dialog shown while the chat state is checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_msg) != null);
        assertEquals("确认开启随访吗", confirm());
        chat = nextStarted();
        ChatRoom room = (ChatRoom) chat.getSerializableExtra("room");
        // The new room's stored row must name patient 204 and be open (roomState "1"); the
        // ChatRoom passed on must already include that patient as a member.
        JSONObject stored = server.store.find("rooms", "roomId", room.roomId);
        assertEquals("204", stored.optString("patientId"));
        assertEquals("1", stored.optString("roomState"));
        assertTrue(room.memberMap.containsKey("204"));

        // delete takes the patient out of the group
        row(list, "孙强").findViewById(R.id.btn_delete).performClick();
        waitFor(() -> !texts(all(list)).contains("孙强"));
        assertTrue(texts(list).contains("(1)"));
        // The patient's group membership row (listId 2622) is gone from the store.
        assertNull(server.store.find("groupPatients", "listId", "2622"));
    }

    /** The patients tab's button on 所有患者 (all=true) and the screen it opens. */
    private <T extends android.app.Activity> T fromAllPatients(int button, Class<T> cls) {
        final MainActivity main = patientTab(true);
        // Waits for the group list to load before tapping the button, then checks the started
        // screen's class before start launches it.
        waitFor(() -> ((ExpandableListView) main.findViewById(R.id.patient_friend_list)).getExpandableListAdapter() != null);
        main.findViewById(button).performClick();
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Starts the screen the app opens next, checking which one it is. */
    private <T extends android.app.Activity> T next(Class<T> cls) {
        // Consumes the next started intent, so calls must follow the order in which the app starts
        // screens.
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /**
     * The title bar's right button is the save or send action on the screens it is used on here.
     */
    private static void title(android.app.Activity a) {
        a.findViewById(R.id.title_bar_right_btn).performClick();
    }

    /** A tap, then the looper runs (ButterKnife drops a tap that follows another before it does). */
    private static void tap(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // Returns the latest toast, so after several actions an earlier toast's text can no longer
        // be seen.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void groupManagement() throws Exception {
        GroupManageActivity manage = fromAllPatients(R.id.patient_group_manage, GroupManageActivity.class);
        final ExpandableListView groups = manage.findViewById(R.id.group_manage_list);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        // "(2 人)" is the group count as this screen formats it, unlike the tab's "(2)".
        assertTrue(texts(all(groups)).containsAll(java.util.Arrays.asList("默认分组", "高血压", "复诊患者", "(2 人)")));
        tapRow(groups, "高血压");
        assertTrue(texts(all(groups)).containsAll(java.util.Arrays.asList("赵小明", "孙强")));

        // move 孙强 to 复诊患者
        tapRow(groups, "孙强");
        final GroupChageActivity chage = next(GroupChageActivity.class);
        assertEquals("孙强", ((TextView) chage.findViewById(R.id.group_chage_name)).getText().toString());
        final ListView targets = chage.findViewById(R.id.group_chage_list);
        waitFor(() -> targets.getAdapter() != null);
        // Picks the target group, then the right title button saves and the screen finishes.
        tapRow(targets, "复诊患者");
        title(chage);
        waitFor(chage::isFinishing);
        // Membership 2622 now points to group 263, the group the patient was moved into.
        assertEquals("263", server.store.find("groupPatients", "listId", "2622").optString("gropId"));

        // rename
        tap(manage, R.id.group_manage_edit);
        final GroupEditActivity edit = next(GroupEditActivity.class);
        final ListView editList = edit.findViewById(R.id.edit_group_list);
        waitFor(() -> editList.getAdapter() != null);
        // Each edit row has separate edit and delete buttons.
        row(editList, "高血压").findViewById(R.id.group_edit_edit).performClick();
        NewOrEditGroupActivity rename = next(NewOrEditGroupActivity.class);
        TextView name = rename.findViewById(R.id.new_group_edittext);
        assertEquals("高血压", name.getText().toString());
        // The rename screen opens filled with the current name; the new name is written over it
        // and saved.
        name.setText("高血压随访");
        title(rename);
        waitFor(rename::isFinishing);
        // Group 262 keeps its id and only its stored name changes.
        assertEquals("高血压随访", server.store.find("patientGroups", "gropId", "262").optString("gropName"));

        // create
        tap(manage, R.id.group_manage_new);
        NewOrEditGroupActivity create = next(NewOrEditGroupActivity.class);
        ((TextView) create.findViewById(R.id.new_group_edittext)).setText("糖尿病");
        title(create);
        waitFor(create::isFinishing);
        // A new group is stored under the logged-in doctor, 101.
        JSONObject created = server.store.find("patientGroups", "gropName", "糖尿病");
        assertEquals("101", created.optString("doctorId"));

        // delete 复诊患者: its three patients go to the default group
        row(editList, "复诊患者").findViewById(R.id.group_edit_del).performClick();
        assertEquals("确认删除分组吗？分组中的好友将移动到默认分组", confirm());
        waitFor(() -> "删除成功".equals(toast()));
        assertFalse(texts(all(editList)).contains("复诊患者"));
        assertNull(server.store.find("patientGroups", "gropId", "263"));
        // After the delete the default group (261) holds five membership rows, three of them moved
        // from the deleted group.
        assertEquals(5, server.store.where("groupPatients", "gropId", "261").size());
    }

    @Test
    public void groupEditsRefused() throws Exception {
        login();
        // Group count taken first, so the end of the test can show that no refused action added a
        // group.
        int groups = server.store.table("patientGroups").size();
        // an empty name
        NewOrEditGroupActivity create = start(NewOrEditGroupActivity.class, new Intent(app, NewOrEditGroupActivity.class));
        ((TextView) create.findViewById(R.id.new_group_edittext)).setText("  ");
        title(create);
        assertEquals("请输入分组姓名", toast());
        assertFalse(create.isFinishing());
        // the default group can be neither deleted nor renamed
        GroupEditActivity edit = start(GroupEditActivity.class, new Intent(app, GroupEditActivity.class));
        final ListView list = edit.findViewById(R.id.edit_group_list);
        waitFor(() -> list.getAdapter() != null);
        row(list, "默认分组").findViewById(R.id.group_edit_del).performClick();
        // Both actions on the default group answer with a dialog message instead of acting;
        // confirm returns and dismisses it.
        assertEquals("默认分组不可删除哦", confirm());
        row(list, "默认分组").findViewById(R.id.group_edit_edit).performClick();
        assertEquals("默认分组不可修改哦", confirm());
        // Neither refusal started a screen.
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        // moving a patient without choosing a group
        GroupChageActivity chage = start(GroupChageActivity.class, new Intent(app, GroupChageActivity.class)
                .putExtra("patient", patient("2621")));
        title(chage);
        assertEquals("请选择目标分组", toast());
        assertFalse(chage.isFinishing());
        // The pause and idle let any request a refused action might have sent arrive before the
        // store is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(groups, server.store.table("patientGroups").size());
        assertEquals("262", server.store.find("groupPatients", "listId", "2621").optString("gropId"));
    }

    /** The patient GroupManageActivity passes on (a row of the group query). */
    private Patient patient(String listId) {
        // Only listId and nickName are set; tests that need more, such as openId, set it
        // themselves.
        Patient p = new Patient();
        p.listId = listId;
        p.nickName = "赵小明";
        return p;
    }

    @Test
    public void groupMessageSendAndHistory() throws Exception {
        GroupChatChoseActivity chose = fromAllPatients(R.id.patient_group_send, GroupChatChoseActivity.class);
        final ExpandableListView list = chose.findViewById(R.id.group_chat_chose_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // nothing chosen yet
        tap(chose, R.id.group_chat_chose_sure);
        assertEquals("尚未选择好友", toast());
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());

        // Select-all comes before the group is expanded, so the check below also covers children
        // laid out afterwards.
        tap(chose, R.id.group_chat_chose_all);
        tapRow(list, "高血压");
        all(list);
        // Every laid-out row, group and child alike, must have its checkbox ticked; the row's
        // texts are the failure message.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(texts(list.getChildAt(i)).toString(),
                    ((CheckBox) list.getChildAt(i).findViewById(R.id.patient_group_arrow)).isChecked());
        }
        tap(chose, R.id.group_chat_chose_sure);
        GroupMsgInputActivity input = next(GroupMsgInputActivity.class);
        String persons = ((TextView) input.findViewById(R.id.input_msg_persons)).getText().toString();
        // The input screen lists the six chosen recipients comma-separated.
        assertEquals(persons, 6, persons.split(",").length);

        // an empty message is refused, a written one is sent
        TextView box = input.findViewById(R.id.input_msg_edit);
        // A message of only blanks is refused, like an empty one.
        box.setText("   ");
        tap(input, R.id.input_msg_send);
        assertEquals("请先输入信息内容", toast());
        box.setText("本周五下午门诊照常");
        tap(input, R.id.input_msg_send);
        // On success the input screen finishes and toasts; the stored record is the table's last
        // row.
        waitFor(input::isFinishing);
        assertEquals("发送成功", toast());
        List<JSONObject> records = server.store.table("groupRecords");
        JSONObject sent = records.get(records.size() - 1);
        assertEquals("本周五下午门诊照常", sent.optString("msgContent"));
        assertEquals(6, sent.optString("toNames").split(",").length);

        // history: week, month with paging, year; the detail of the sent message
        title(chose);
        GroupMsgHistoryActivity history = next(GroupMsgHistoryActivity.class);
        final ListView rows = history.findViewById(R.id.history_list);
        // Counts are rows plus the list's two extra rows: 4 this week, 10 on the first month page,
        // 12 after load-more, and 10 again on the year's first page.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4 + 2);
        assertTrue(texts(all(rows)).contains("发送给6个患者"));
        tap(history, R.id.history_mothon);
        waitFor(() -> rows.getAdapter().getCount() == 10 + 2);
        clickText(all(rows), "加载更多");
        waitFor(() -> rows.getAdapter().getCount() == 12 + 2);
        tap(history, R.id.history_year);
        waitFor(() -> rows.getAdapter().getCount() == 10 + 2);
        // The history row is found by its summary text, "sent to 6 patients".
        tapRow(rows, "发送给6个患者");
        GroupMsgDeatilActivity detail = next(GroupMsgDeatilActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("接收人:" + sent.optString("toNames")));
        assertTrue(shown.contains("发送时间:" + sent.optString("sendTime")));
        assertTrue(shown.contains("本周五下午门诊照常"));

        // a doctor with no groups: an empty chooser, select-all harmless, confirm as with nothing chosen
        SPUtils.put(app, "doctorId", "104");
        GroupChatChoseActivity none = start(GroupChatChoseActivity.class, new Intent(app, GroupChatChoseActivity.class));
        final ExpandableListView empty = none.findViewById(R.id.group_chat_chose_list);
        waitFor(() -> empty.getExpandableListAdapter() != null);
        assertEquals(0, empty.getExpandableListAdapter().getGroupCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(none, R.id.group_chat_chose_all);
        tap(none, R.id.group_chat_chose_sure);
        assertEquals("尚未选择好友", toast());
    }

    private static boolean loading() {
        // True while the most recently shown dialog, the screens' loading dialog, is still up.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void groupScreensAfterFailedAnswers() throws Exception {
        login();
        // a move the server refuses keeps the screen open and says why
        server.route("wap/mm/mmDoctorPatientGrop/removePatient/", (p, store) -> Store.fail("分组已满"));
        GroupChageActivity chage = start(GroupChageActivity.class, new Intent(app, GroupChageActivity.class)
                .putExtra("patient", patient("2621")));
        final ListView targets = chage.findViewById(R.id.group_chage_list);
        waitFor(() -> targets.getAdapter() != null);
        tapRow(targets, "复诊患者");
        title(chage);
        waitFor(() -> "分组已满".equals(toast()));
        assertFalse(chage.isFinishing());
        assertFalse(loading());
        assertEquals("262", server.store.find("groupPatients", "listId", "2621").optString("gropId"));

        // the group query fails: the screens close their dialogs, the chooser answers its buttons
        server.route("wap/mm/mmDoctorPatientGrop/query/", null);
        ActivityController<GroupChatChoseActivity> c = launch(GroupChatChoseActivity.class, new Intent(app, GroupChatChoseActivity.class));
        GroupChatChoseActivity chose = c.get();
        waitFor(() -> !loading());
        tap(chose, R.id.group_chat_chose_all);
        tap(chose, R.id.group_chat_chose_sure);
        assertEquals("尚未选择好友", toast());
        // The chooser is torn down by hand and must have left EventBus.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(chose));
        start(GroupManageActivity.class, new Intent(app, GroupManageActivity.class));
        waitFor(() -> !loading());
        start(GroupEditActivity.class, new Intent(app, GroupEditActivity.class));
        waitFor(() -> !loading());
    }

    @Test
    public void patientRowsAfterFailedAnswers() throws Exception {
        // Both routes fail from the start: patient delete is refused, and the chat state check
        // fails.
        server.route("wap/mm/mmDoctorPatientGrop/deleteByPatientID/", (p, store) -> Store.fail("删除失败"));
        server.route("wap/chat/chatRoom/getDoctorAndPatientChatState/", null);
        MainActivity main = patientTab(true);
        final ExpandableListView list = main.findViewById(R.id.patient_friend_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        tapRow(list, "高血压");
        // a refused delete keeps the patient
        row(list, "孙强").findViewById(R.id.btn_delete).performClick();
        waitFor(() -> "删除失败".equals(toast()));
        // A refused delete keeps the patient row and the group count at (2).
        assertTrue(texts(all(list)).containsAll(java.util.Arrays.asList("孙强", "(2)")));
        // a failed chat check closes its dialog
        row(list, "赵小明").findViewById(R.id.patient_child_font).performClick();
        waitFor(() -> !loading());
        // as does a failed follow-up
        server.route("wap/chat/chatRoom/getDoctorAndPatientChatState/", (p, store) -> Store.ok(null));
        server.route("wap/chat/chatRoom/doctorReturnVisitByPatientId/", null);
        tapRow(list, "复诊患者");
        row(list, "周敏").findViewById(R.id.patient_child_font).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_msg) != null);
        assertEquals("确认开启随访吗", confirm());
        waitFor(() -> !loading());
    }

    @Test
    public void groupMessageFailures() throws Exception {
        login();
        // a send the server refuses is not reported as sent
        server.route("easemob/sendGropMsgs/", (p, store) -> Store.fail("发送失败"));
        Patient to = patient("2621");
        // The recipient gets an openId so the send list has a complete entry.
        to.openId = "openid201";
        ArrayList<Patient> sendList = new ArrayList<>();
        sendList.add(to);
        GroupMsgInputActivity input = start(GroupMsgInputActivity.class,
                new Intent(app, GroupMsgInputActivity.class).putExtra("sendlist", sendList));
        ((TextView) input.findViewById(R.id.input_msg_edit)).setText("明天停诊");
        tap(input, R.id.input_msg_send);
        waitFor(() -> "发送失败，请重试".equals(toast()));
        assertFalse(input.isFinishing());

        // history: a failed page is asked for again; a failed load-more stops its spinner
        GroupMsgHistoryActivity history = start(GroupMsgHistoryActivity.class, new Intent(app, GroupMsgHistoryActivity.class));
        final ListView rows = history.findViewById(R.id.history_list);
        // Week shows three records plus the two extra rows.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3 + 2);
        tap(history, R.id.history_mothon);
        waitFor(() -> rows.getAdapter().getCount() == 10 + 2);
        // A blank doctorId makes the next load-more fail; the load-more text showing again means
        // the footer left its spinner.
        SPUtils.put(app, "doctorId", "");
        clickText(all(rows), "加载更多");
        waitFor(() -> texts(all(rows)).contains("加载更多"));
        // With the doctor restored, the same load-more succeeds: 10 + 1 rows.
        SPUtils.put(app, "doctorId", "101");
        clickText(all(rows), "加载更多");
        waitFor(() -> rows.getAdapter().getCount() == 11 + 2);
        // Choosing month again starts over at its first page of ten.
        tap(history, R.id.history_mothon);
        waitFor(() -> rows.getAdapter().getCount() == 10 + 2);
        // Load-more now fails at the server and must likewise return to its text.
        server.route("wap/chatGropRecords/query/", null);
        clickText(all(rows), "加载更多");
        waitFor(() -> texts(all(rows)).contains("加载更多"));
    }
}
