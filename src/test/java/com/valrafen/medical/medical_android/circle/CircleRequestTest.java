package com.valrafen.medical.medical_android.circle;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestHandleActivity;
import com.valrafen.medical.medical_android.circle.domain.Doctor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valrafen.medical.medical_android.circle.CircleMessageTest.command;
import static com.valrafen.medical.medical_android.circle.CircleMessageTest.row;
import static com.valrafen.medical.medical_android.circle.CircleMessageTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 7, job 2: the friend requests, accepted into a chosen group or refused. */
public class CircleRequestTest extends AppTest {

    @Test
    public void acceptingIntoAGroupMakesFriendsRefusingRemovesAndACommandReloads() throws Exception {
        login();
        ActivityController<CircleFriendRequestActivity> controller =
                Robolectric.buildActivity(CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class)).setup();
        CircleFriendRequestActivity requests = controller.get();
        ListView list = (ListView) requests.findViewById(R.id.request_friend_list);
        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("陈医生", "赵医生"), names(list));
        assertTrue(texts(row(list, 0)).contains("请求添加您为好友,点击进行处理"));

        CircleFriendRequestHandleActivity handle = open(controller, list, 0);
        assertEquals("陈医生", ((TextView) handle.findViewById(R.id.doctor_child_name)).getText().toString());
        ListView groups = (ListView) handle.findViewById(R.id.friend_handle_list);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        groups.performItemClick(groups.getAdapter().getView(2, null, groups), 2, 2);
        assertTrue(((CheckBox) groups.getAdapter().getView(2, null, groups).findViewById(R.id.group_chage_checkbox)).isChecked());
        handle.findViewById(R.id.friend_handle_ok).performClick();
        waitFor(handle::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("803", friendship("101", "105").optString("gropId"));
        assertEquals("841", friendship("105", "101").optString("gropId"));

        controller.restart().resume();
        waitFor(() -> names(list).equals(Arrays.asList("赵医生")));
        handle = open(controller, list, 0);
        handle.findViewById(R.id.friend_handle_no).performClick();
        waitFor(handle::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("addRequests", "addFriendId", "902"));
        assertNull(friendship("101", "106"));
        controller.restart().resume();
        waitFor(() -> requests.findViewById(R.id.no_doctor).getVisibility() == View.VISIBLE);

        server.store.table("addRequests").add(new JSONObject().put("addFriendId", "903").put("fromId", "104")
                .put("toId", "101").put("handleState", "0").put("sendTime", "1463040000000"));
        command("circle_add_friend");
        waitFor(() -> list.getVisibility() == View.VISIBLE && names(list).equals(Arrays.asList("刘医生")));
    }

    /** Taps request row i and opens the screen its intent starts. */
    private CircleFriendRequestHandleActivity open(ActivityController<?> controller, ListView list, int i) {
        list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
        Intent intent = nextStarted();
        assertEquals(CircleFriendRequestHandleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(names(list).get(i), ((Doctor) intent.getSerializableExtra("doctor")).fromDoctorName);
        controller.pause().stop();
        return start(CircleFriendRequestHandleActivity.class, intent);
    }

    private JSONObject friendship(String doctorId, String friendId) {
        for (JSONObject f : server.store.where("friends", "doctorId", doctorId)) {
            if (friendId.equals(f.optString("friendId"))) {
                return f;
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.friend_request_name)).getText().toString());
        }
        return names;
    }
}
