/*
 * Exercises the doctor's friend-group screens against the test server's store: moving a friend
 * between groups, creating and renaming groups, and deleting groups while the default one is
 * protected. It also checks how these screens act on failed or refused calls. Several tests open a
 * screen with no extras through open, then read lists with the shared row and tap helpers. Changes
 * are checked directly in the friends and doctorGroups tables. groupOf reports a friend row's
 * group. The manage screen is built through a controller where a test pauses and resumes it to
 * force a reload.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CirCleGroupManageActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChageActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupEditActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleNewOrEditGroupActivity;
import com.valrafen.medical.medical_android.circle.domain.Doctor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.valrafen.medical.medical_android.circle.CircleFriendTest.row;
import static com.valrafen.medical.medical_android.circle.CircleFriendTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6, job 2: the doctor's friend groups (move a friend, create, rename, delete a group).
 */
public class CircleGroupManageTest extends AppTest {

    /** The group screens as the friends tab and the manage screen open them (no extras). */
    private <T extends android.app.Activity> T open(Class<T> cls) {
        login();
        return start(cls, new Intent(app, cls));
    }

    private String groupOf(String listId) {
        // The gropId field of a friend row records which group that friend belongs to.
        return server.store.find("friends", "listId", listId).optString("gropId");
    }

    @Test
    public void movingAFriendToAnotherGroup() {
        login();
        // A controller is kept so the screen can be paused and resumed after the move, making it
        // reload its groups.
        ActivityController<CirCleGroupManageActivity> manage =
                Robolectric.buildActivity(CirCleGroupManageActivity.class,
                        new Intent(app, CirCleGroupManageActivity.class)).setup();
        ExpandableListView groups = (ExpandableListView) manage.get().findViewById(R.id.group_manage_list);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        tap(groups, 1);
        assertTrue(texts(row(groups, 2)).contains("李医生"));
        // With the second group expanded, position 2 is its first friend, and tapping that row
        // opens the move screen with that Doctor as the patient extra.
        tap(groups, 2);
        Intent move = nextStarted();
        assertEquals(CircleGroupChageActivity.class.getName(), move.getComponent().getClassName());
        assertEquals("8101", ((Doctor) move.getSerializableExtra("patient")).listId);

        CircleGroupChageActivity chage = start(CircleGroupChageActivity.class, move);
        assertTrue(texts(chage.findViewById(R.id.group_chage_name)).contains("李医生"));
        ListView targets = (ListView) chage.findViewById(R.id.group_chage_list);
        waitFor(() -> targets.getAdapter() != null);
        // Each target row shows a group with its size, and position 2 is the third group, which is
        // still empty.
        assertTrue(texts(row(targets, 2)).containsAll(List.of("同学", "(0 人)")));
        chage.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals("请选择目标分组", ShadowToast.getTextOfLatestToast());
        // Confirming without picking a target only toasts and leaves the friend in group 802.
        assertEquals("802", groupOf("8101"));

        tap(targets, 2);
        chage.findViewById(R.id.title_bar_right_btn).performClick();
        waitFor(chage::isFinishing);
        // After picking the third group and confirming, the friend's row in the store points at
        // 803.
        assertEquals("803", groupOf("8101"));
        manage.pause().resume();
        // After the reload, the test waits until the third group's header shows a count of one.
        waitFor(() -> texts(row(groups, 2)).containsAll(List.of("同学", "(1)")));
    }

    @Test
    public void creatingAndRenamingGroups() {
        CirCleGroupManageActivity manage = open(CirCleGroupManageActivity.class);
        manage.findViewById(R.id.group_manage_new).performClick();
        Intent create = nextStarted();
        CircleNewOrEditGroupActivity screen = start(CircleNewOrEditGroupActivity.class, create);
        ((EditText) screen.findViewById(R.id.new_group_edittext)).setText(" 家人 ");
        screen.findViewById(R.id.title_bar_right_btn).performClick();
        waitFor(screen::isFinishing);
        JSONObject made = server.store.find("doctorGroups", "gropName", "家人");
        assertEquals("101", made.optString("doctorId"));
        // The new group belongs to doctor 101 and is stored with an empty isDefault.
        assertEquals("", made.optString("isDefault"));

        manage.findViewById(R.id.group_manage_edit).performClick();
        CircleGroupEditActivity edit = start(CircleGroupEditActivity.class, nextStarted());
        ListView list = (ListView) edit.findViewById(R.id.edit_group_list);
        // Four rows: the three seeded groups plus the one just created.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
        assertTrue(texts(row(list, 1)).containsAll(List.of("同事", "(2 人)")));
        row(list, 1).findViewById(R.id.group_edit_edit).performClick();
        Intent rename = nextStarted();
        screen = start(CircleNewOrEditGroupActivity.class, rename);
        EditText name = (EditText) screen.findViewById(R.id.new_group_edittext);
        // The rename screen opens prefilled with the group's current name.
        assertEquals("同事", name.getText().toString());
        name.setText("老同事");
        screen.findViewById(R.id.title_bar_right_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("老同事", server.store.find("doctorGroups", "gropId", "802").optString("gropName"));
        // Still four groups for the doctor, so the rename changed group 802 in place rather than
        // adding a group.
        assertEquals(4, server.store.where("doctorGroups", "doctorId", "101").size());
    }

    @Test
    public void aFailedGroupReloadClosesTheLoadingDialogAndShowsNoStaleGroupAndARefusedSaveKeepsTheScreenOpen() {
        login();
        ActivityController<CirCleGroupManageActivity> manage =
                launch(CirCleGroupManageActivity.class, new Intent(app, CirCleGroupManageActivity.class));
        ExpandableListView groups = (ExpandableListView) manage.get().findViewById(R.id.group_manage_list);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        // With the query route set to null, the resumed screen must close its loading dialog and
        // show no groups instead of the ones it had.
        server.route("wap/mm/mmDoctorDoctorGrop/query", null);
        manage.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(0, groups.getCount());

        CircleNewOrEditGroupActivity screen = open(CircleNewOrEditGroupActivity.class);
        ((EditText) screen.findViewById(R.id.new_group_edittext)).setText(" ");
        screen.findViewById(R.id.title_bar_right_btn).performClick();
        // Waits for either outcome, finishing or a toast, so the assertions after it decide which
        // one happened.
        waitFor(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());
        // A blank name is passed to the server, which refuses it, and its message is toasted while
        // the screen stays open.
        assertEquals("缺少参数gropName", ShadowToast.getTextOfLatestToast());
        server.route("wap/mm/mmDoctorDoctorGrop/save", null);
        screen.findViewById(R.id.title_bar_right_btn).performClick();
        // With the save route set to null, the screen shows its generic retry toast instead.
        waitFor(() -> "操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingAGroupMovesItsFriendsAndTheDefaultIsRefused() {
        CircleGroupEditActivity edit = open(CircleGroupEditActivity.class);
        ListView list = (ListView) edit.findViewById(R.id.edit_group_list);
        waitFor(() -> list.getAdapter() != null);
        // Only the three seeded groups are listed, the default group first.
        assertEquals(3, list.getCount());

        row(list, 0).findViewById(R.id.group_edit_del).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains("默认分组不可删除哦"));
        refused.findViewById(R.id.dialog_utils_sure).performClick();
        // Deleting the default group only shows a refusal dialog, and its sure button closes that
        // dialog.
        assertFalse(refused.isShowing());
        row(list, 0).findViewById(R.id.group_edit_edit).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("默认分组不可修改哦"));
        // Editing the default group is refused too: no screen starts and group 801 is still
        // stored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(server.store.find("doctorGroups", "gropId", "801"));

        row(list, 1).findViewById(R.id.group_edit_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除分组吗？分组中的好友将移动到默认分组"));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        // Confirming the delete of group 802 leaves two rows, and the third group moves up to
        // position 1.
        waitFor(() -> list.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(list, 1)).contains("同学"));
        assertNull(server.store.find("doctorGroups", "gropId", "802"));
        assertEquals("801", groupOf("8101"));
        // Both friends of the deleted group now point at the default group 801.
        assertEquals("801", groupOf("8102"));
    }

    @Test
    public void groupsDeletedInTurnAreTheOnesConfirmedAndARefusedDeleteKeepsTheGroup() throws Exception {
        // A fourth group 804 for doctor 101 goes straight into the store, so another group sits
        // after the ones deleted here.
        server.store.table("doctorGroups").add(new JSONObject().put("gropId", "804").put("gropName", "家人")
                .put("doctorId", "101").put("isDefault", ""));
        CircleGroupEditActivity edit = open(CircleGroupEditActivity.class);
        ListView list = (ListView) edit.findViewById(R.id.edit_group_list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
        // the dialog for 同学 is still open when the delete of 同事 is answered
        row(list, 2).findViewById(R.id.group_edit_del).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        row(list, 1).findViewById(R.id.group_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> list.getCount() == 3);
        later.findViewById(R.id.dialog_utils_sure).performClick();
        // The earlier dialog belongs to group 803 and must delete that group, even though after
        // the first delete position 2 now holds group 804.
        waitFor(() -> list.getCount() == 2);
        assertNull(server.store.find("doctorGroups", "gropId", "803"));
        assertNotNull(server.store.find("doctorGroups", "gropId", "804"));
        assertTrue(texts(row(list, 1)).contains("家人"));

        // The delete route now answers with result 500 and a message, which the screen must toast
        // while keeping the row.
        server.route("wap/mm/mmDoctorDoctorGrop/deleteByID/", (p, s) -> new JSONObject().put("result", "500").put("msg", "删除失败"));
        row(list, 1).findViewById(R.id.group_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getCount());
    }
}
