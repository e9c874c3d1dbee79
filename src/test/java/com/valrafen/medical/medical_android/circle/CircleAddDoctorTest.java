package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleChoseFiltWayActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleDepartmentChoseActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleDoctorFiltActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleDoctorResultActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleHospitalFiltActivity;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.ListDialog;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.valrafen.medical.medical_android.circle.CircleMessageTest.footer;
import static com.valrafen.medical.medical_android.circle.CircleMessageTest.row;
import static com.valrafen.medical.medical_android.circle.CircleMessageTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 3: finding doctors through the filter and asking one to be a friend. */
public class CircleAddDoctorTest extends AppTest {

    @Test
    public void filterFindsDoctorsPageByPageAndAddSendsARequestTheDoctorSees() throws Exception {
        addDoctors("103", 11);
        login();
        Activity way = start(CircleChoseFiltWayActivity.class, new Intent(app, CircleChoseFiltWayActivity.class));
        click(way, R.id.filt);
        Activity filt = start(CircleDoctorFiltActivity.class, started(CircleDoctorFiltActivity.class));

        click(filt, R.id.add_doctor_depart_layout);
        Intent depIntent = started(CircleDepartmentChoseActivity.class);
        Activity dep = start(CircleDepartmentChoseActivity.class, depIntent);
        click(dep, R.id.department_second_depart);
        assertEquals("请先选择一级科室", ShadowToast.getTextOfLatestToast());
        click(dep, R.id.department_first_depart);
        assertEquals(Arrays.asList("内科", "外科", "儿科"), pick(0));
        click(dep, R.id.department_second_depart);
        assertEquals(Arrays.asList("心内科", "消化内科", "呼吸内科"), pick(1));
        click(dep, R.id.department_doctor_sure);
        shadowOf(filt).receiveResult(depIntent, shadowOf(dep).getResultCode(), shadowOf(dep).getResultIntent());
        assertEquals("消化内科", text(filt, R.id.add_doctor_depart_text));

        click(filt, R.id.add_doctor_hospatil_layout);
        Intent hospIntent = started(CircleHospitalFiltActivity.class);
        Activity hosp = start(CircleHospitalFiltActivity.class, hospIntent);
        click(hosp, R.id.hospatil_city_layout);
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        click(hosp, R.id.hospatil_province_layout);
        assertEquals(Arrays.asList("江苏省", "浙江省"), pick(0));
        click(hosp, R.id.hospatil_town_layout);
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        click(hosp, R.id.hospatil_city_layout);
        assertEquals(Arrays.asList("南京市", "苏州市"), pick(0));
        click(hosp, R.id.hospatil_town_layout);
        assertEquals(Arrays.asList("鼓楼区", "玄武区"), pick(0));
        click(hosp, R.id.hospatil_name_layout);
        assertEquals(Arrays.asList("市第一人民医院"), pick(0));
        click(hosp, R.id.hospatil_filt_sure);
        shadowOf(filt).receiveResult(hospIntent, shadowOf(hosp).getResultCode(), shadowOf(hosp).getResultIntent());
        assertEquals("市第一人民医院", text(filt, R.id.add_doctor_hospatil_text));

        click(filt, R.id.add_doctor_pro);
        ((EditText) filt.findViewById(R.id.add_doctor_keyword_edit)).setText("张");
        click(filt, R.id.add_doctor_sure);
        Activity result = start(CircleDoctorResultActivity.class, started(CircleDoctorResultActivity.class));
        assertTrue(texts(result.findViewById(R.id.doctor_result_top)).containsAll(Arrays.asList("消化内科", "市第一人民医院", "专家")));
        ListView list = (ListView) result.findViewById(R.id.doctor_result_list);
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 12);
        assertEquals(12, new HashSet<>(names(list)).size());
        assertEquals(Arrays.asList("张医生", "张医生0"), names(list).subList(0, 2));
        assertEquals("已添加", text(row(list, 0), R.id.doctor_add_text));

        row(list, 1).findViewById(R.id.doctor_add).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认添加张医生0为好友吗？"));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> "已请求".equals(text(row(list, 1), R.id.doctor_add_text)));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("添加请求已成功发送，等待对方验证通过就可以会话了"));

        SPUtils.put(app, "doctorId", "2010");
        Activity requests = start(CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class));
        ListView asked = (ListView) requests.findViewById(R.id.request_friend_list);
        waitFor(() -> rows(asked) == 1 && "王医生".equals(text(row(asked, 0), R.id.friend_request_name)));
    }

    @Test
    public void pullToRefreshStartsAgainAtPageOneSoLoadMoreRepeatsNoRow() throws Exception {
        addDoctors("104", 11);
        login();
        // a phone's list is in touch mode: nothing gets selected when rows are added
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // the intent the filter screen builds when nothing is chosen
        Intent intent = new Intent(app, CircleDoctorResultActivity.class).putExtra("department", (String) null)
                .putExtra("hospital", (String) null).putExtra("position", "").putExtra("doctorName", "");
        Activity result = start(CircleDoctorResultActivity.class, intent);
        ListView list = (ListView) result.findViewById(R.id.doctor_result_list);
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 16);

        long t = 0;
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 400, 0));
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 16);
        assertEquals(16, new HashSet<>(names(list)).size());
    }

    private void addDoctors(String like, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            JSONObject doctor = new JSONObject(server.store.find("doctors", "doctorId", like).toString());
            server.store.table("doctors").add(doctor.put("doctorId", "20" + (10 + i)).put("doctorName", doctor.optString("doctorName") + i));
        }
    }

    /** A tap, then the main looper runs (ButterKnife takes one click a frame). */
    private static void click(Object parent, int id) {
        (parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent started(Class<?> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list dialog the server's answer opens, picks item i and returns all items. */
    private static List<String> pick(int i) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            names.add(String.valueOf(items.getAdapter().getItem(k)));
        }
        items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        return names;
    }

    private static String text(Object parent, int id) {
        return ((TextView) (parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : ((View) parent).findViewById(id))).getText().toString();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(text(row(list, i), R.id.doctor_name));
        }
        return names;
    }
}
