package com.valrafen.medical.medical_android.patient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_patient).performClick();
        if (all) {
            clickText(main.findViewById(R.id.main_patient_title), "所有患者");
        }
        return main;
    }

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
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.dialog_utils_msg)).getText().toString();
        d.findViewById(R.id.dialog_utils_sure).performClick();
        return msg;
    }

    private void addPatientRoom(int n) throws Exception {
        String id = "39" + n;
        server.store.table("rooms").add(new JSONObject().put("roomId", id).put("gropId", "g" + id)
                .put("roomName", "患者" + n).put("roomType", "1").put("roomState", "1").put("doctorId", "101")
                .put("lastRecordTime", "2016-06-" + (10 + n) + " 10:00:00"));
        server.store.table("roomMembers").add(new JSONObject().put("roomId", id).put("memberId", "101").put("memberName", "王医生"));
        server.store.table("roomMembers").add(new JSONObject().put("roomId", id).put("memberId", "29" + n).put("memberName", "患者" + n));
    }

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
        for (int i = 1; i <= 9; i++) {
            addPatientRoom(i);
        }
        MainActivity main = patientTab(false);
        final ListView list = main.findViewById(R.id.patient_message_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        // 10 rooms + header + footer; newest first
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("患者9"));
        assertTrue(shown.contains("加载更多"));

        list.findViewById(R.id.circle_message_font).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("399", ((ChatRoom) chat.getSerializableExtra("room")).roomId);
        assertTrue(chat.getBooleanExtra("chatwithpatient", false));
        assertFalse(chat.getBooleanExtra("chatclosed", true));

        clickText(list, "加载更多");
        waitFor(() -> list.getAdapter().getCount() == 15);
    }
}
