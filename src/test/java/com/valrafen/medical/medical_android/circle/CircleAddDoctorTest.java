/*
 * Tests the doctor search and friend request flows against the StubServer. Department and hospital
 * pickers feed the filter screen, and the result list loads ten rows first, then more through
 * load-more and pull-to-refresh. Other tests check that failures close loading dialogs and that
 * the expert picker ticks rows. Extra doctors are copied into the server store so lists run past
 * one page. Picker results are handed back to the filter screen with receiveResult. pick waits for
 * the list dialog a server answer opens, reads its items and taps one.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.*;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.*;
import com.valrafen.medical.medical_android.circle.domain.Department;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.ListDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import server.Route;
import server.Store;
import server.StubServer;

import static com.valrafen.medical.medical_android.circle.CircleMessageTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 3 and 7: finding doctors through the filter and asking one to be a friend; selecting experts. */
public class CircleAddDoctorTest extends AppTest {

    @Test
    public void filterFindsDoctorsPageByPageAndAddSendsARequestTheDoctorSees() throws Exception {
        // Eleven copies of doctor 103, with ids 2010 to 2020 and names suffixed 0 to 10.
        addDoctors("103", 11);
        login();
        Activity way = start(CircleChoseFiltWayActivity.class, new Intent(app, CircleChoseFiltWayActivity.class));
        click(way, R.id.filt);
        Activity filt = start(CircleDoctorFiltActivity.class, nextStarted());

        click(filt, R.id.add_doctor_depart_layout);
        Intent depIntent = nextStarted();
        Activity dep = start(CircleDepartmentChoseActivity.class, depIntent);
        // Choosing the second level before the first gives a toast and no list.
        click(dep, R.id.department_second_depart);
        assertEquals("请先选择一级科室", ShadowToast.getTextOfLatestToast());
        click(dep, R.id.department_first_depart);
        // Picking index 0 (内科) decides the second-level list.
        assertEquals(Arrays.asList("内科", "外科", "儿科"), pick(0));
        click(dep, R.id.department_second_depart);
        // Index 1 picks 消化内科.
        assertEquals(Arrays.asList("心内科", "消化内科", "呼吸内科"), pick(1));
        click(dep, R.id.department_doctor_sure);
        // The picker's result is handed to the filter screen by hand.
        shadowOf(filt).receiveResult(depIntent, shadowOf(dep).getResultCode(), shadowOf(dep).getResultIntent());

        click(filt, R.id.add_doctor_hospatil_layout);
        Intent hospIntent = nextStarted();
        Activity hosp = start(CircleHospitalFiltActivity.class, hospIntent);
        click(hosp, R.id.hospatil_city_layout);
        // Each level needs the one above it: city needs a province, and town needs a city.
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
        // Both choices now show on the filter screen.
        assertTrue(texts(filt.findViewById(android.R.id.content)).containsAll(Arrays.asList("消化内科", "市第一人民医院")));

        // The expert toggle, which appears as 专家 on the result header.
        click(filt, R.id.add_doctor_pro);
        ((EditText) filt.findViewById(R.id.add_doctor_keyword_edit)).setText("张");
        click(filt, R.id.add_doctor_sure);
        Activity result = start(CircleDoctorResultActivity.class, nextStarted());
        assertTrue(texts(result.findViewById(R.id.doctor_result_top)).containsAll(Arrays.asList("消化内科", "市第一人民医院", "专家")));
        ListView list = (ListView) result.findViewById(R.id.doctor_result_list);
        // 10 rows come first and 12 after one load-more: doctor 103 (张医生) plus its 11 copies.
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 12);
        // 12 distinct names show that the second page repeats no row of the first.
        assertEquals(12, new HashSet<>(names(list, R.id.doctor_name)).size());
        assertEquals(Arrays.asList("张医生", "张医生0"), names(list, R.id.doctor_name).subList(0, 2));
        // Row 0 is already added for doctor 101.
        assertEquals("已添加", text(row(list, 0), R.id.doctor_add_text));

        // Row 1 (张医生0, id 2010) is not yet a friend, so tapping it asks for confirmation.
        row(list, 1).findViewById(R.id.doctor_add).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认添加张医生0为好友吗？"));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        // The row shows 已请求 once the server has the request.
        waitFor(() -> "已请求".equals(text(row(list, 1), R.id.doctor_add_text)));

        // Logged in as 2010, the list shows the request sent by doctor 101.
        SPUtils.put(app, "doctorId", "2010");
        Activity requests = start(CircleFriendRequestActivity.class, new Intent(app, CircleFriendRequestActivity.class));
        ListView asked = (ListView) requests.findViewById(R.id.request_friend_list);
        waitFor(() -> names(asked, R.id.friend_request_name).equals(Arrays.asList("王医生")));
    }

    @Test
    public void pullToRefreshStartsAgainAtPageOneSoLoadMoreRepeatsNoRow() throws Exception {
        addDoctors("104", 11);
        login();
        // a phone's list is in touch mode: nothing gets selected when rows are added
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // the intent the filter screen builds when nothing is chosen
        Activity result = start(CircleDoctorResultActivity.class, new Intent(app, CircleDoctorResultActivity.class)
                .putExtra("position", "").putExtra("doctorName", ""));
        ListView list = (ListView) result.findViewById(R.id.doctor_result_list);
        // 10 rows come first and 16 after load-more, with no filter applied.
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 16);
        // DOWN at y 0, MOVE to 400, then UP: the header grows 400 / 1.8 = 222 px, past the 60 px
        // release height at density 1, so the release starts a refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 400, 0));
        // Refresh reloads only the first page, so the list is back to 10 rows.
        waitFor(() -> rows(list) == 10);
        // Load-more after the refresh fetches the second page again; 16 distinct names show that
        // no row repeats.
        footer(list).performClick();
        waitFor(() -> rows(list) == 16);
        assertEquals(16, new HashSet<>(names(list, R.id.doctor_name)).size());
    }

    @Test
    public void namesWithAHyphenStayOneItemAndAFailedListRequestClosesTheLoadingDialog() throws Exception {
        // Hyphenated names in the store check that the pickers keep each name whole.
        server.store.find("departments", "departmentId", "601").put("departmentName", "内科-综合");
        server.store.find("departments", "departmentId", "612").put("departmentName", "消化-内镜科");
        server.store.find("hospitals", "hospitalId", "501").put("hospitalName", "市第一人民医院-东院");
        login();
        Activity dep = start(CircleDepartmentChoseActivity.class, new Intent(app, CircleDepartmentChoseActivity.class));
        click(dep, R.id.department_first_depart);
        assertEquals(Arrays.asList("内科-综合", "外科", "儿科"), pick(0));
        click(dep, R.id.department_second_depart);
        // Index 2 picks 呼吸内科, whose id 613 comes back in the result.
        assertEquals(Arrays.asList("心内科", "消化-内镜科", "呼吸内科"), pick(2));
        click(dep, R.id.department_doctor_sure);
        assertEquals("613", ((Department) shadowOf(dep).getResultIntent().getSerializableExtra("department")).departmentId);

        Activity hosp = start(CircleHospitalFiltActivity.class, new Intent(app, CircleHospitalFiltActivity.class));
        // The hospital list opens without a province chosen.
        click(hosp, R.id.hospatil_name_layout);
        // Index 3 picks the last hospital, which then shows in the name field.
        assertEquals(Arrays.asList("市第一人民医院-东院", "省人民医院", "苏州市立医院", "浙江省中医院"), pick(3));
        assertEquals("浙江省中医院", text(hosp.findViewById(android.R.id.content), R.id.hospatil_hosptail_name));
        // Removes the province route so that request fails.
        server.route("wap/base/baseProvince/query", null);
        click(hosp, R.id.hospatil_province_layout);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close on the failure.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aFailedOrRefusedSearchClosesTheDialogAndStopsLoadMoreWithoutSkippingAPage() throws Exception {
        addDoctors("104", 11);
        login();
        String path = "wap/mm/mmDoctor/queryDoctorWhetherRelation";
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        // Kept so the working route can be put back later.
        Route query = ((Map<String, Route>) routes.get(server)).get(path);
        // The search answers with a failure message.
        server.route(path, (p, store) -> Store.fail("查询失败"));
        Intent intent = new Intent(app, CircleDoctorResultActivity.class).putExtra("position", "").putExtra("doctorName", "");
        start(CircleDoctorResultActivity.class, intent);
        waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog closes on the refused search.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.route(path, query);
        Activity result = start(CircleDoctorResultActivity.class, intent);
        ListView list = (ListView) result.findViewById(R.id.doctor_result_list);
        waitFor(() -> rows(list) == 10);
        // The next load-more request fails at the server.
        server.route(path, null);
        footer(list).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The failure closes the dialog and resets the footer to 加载更多, so it can be tapped again.
        waitFor(() -> !loading.isShowing() && "加载更多".equals(((TextView) footer(list)).getText().toString()));
        server.route(path, query);
        footer(list).performClick();
        // Reaching 16 rows shows that the failed attempt did not advance the page.
        waitFor(() -> rows(list) == 16);
    }

    @Test
    public void selectExpertListsTheServersExpertsAndATapTicksOne() {
        login();
        Activity select = start(CircleSelectExpertActivity.class, new Intent(app, CircleSelectExpertActivity.class));
        ListView list = (ListView) select.findViewById(R.id.select_expert_list);
        // The server's experts, in the server's order.
        waitFor(() -> names(list, R.id.select_expert_item_name).equals(Arrays.asList("李医生", "张医生", "陈医生")));
        // Tapping the second row ticks it; a second tap on the same row clears it.
        list.performItemClick(row(list, 1), 2, 1);
        assertEquals(Arrays.asList(false, true, false), ticks(list));
        list.performItemClick(row(list, 1), 2, 1);
        assertEquals(Arrays.asList(false, false, false), ticks(list));
    }

    private static List<Boolean> ticks(ListView list) {
        List<Boolean> ticks = new ArrayList<>();
        // One entry per row, holding its checkbox state.
        for (int i = 0; i < rows(list); i++) {
            ticks.add(((CheckBox) row(list, i).findViewById(R.id.select_expert_item_checkbox)).isChecked());
        }
        return ticks;
    }

    private void addDoctors(String like, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Copied through its JSON text so the stored original stays unchanged.
            JSONObject doctor = new JSONObject(server.store.find("doctors", "doctorId", like).toString());
            // i = 0 gives id 2010 and name suffix 0; i = 10 gives 2020 and suffix 10.
            server.store.table("doctors").add(doctor.put("doctorId", "20" + (10 + i)).put("doctorName", doctor.optString("doctorName") + i));
        }
    }

    /** A tap, then the main looper runs (ButterKnife takes one click a frame). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the list dialog the server's answer opens, picks item i and returns all items. */
    private static List<String> pick(int i) {
        // Waits until the server answer has opened a ListDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            names.add(String.valueOf(items.getAdapter().getItem(k)));
        }
        // A row view is built with getView so the click has a view to pass.
        items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        return names;
    }

    @Test
    public void aFailedFriendRequestClosesTheLoadingDialog() throws Exception {
        addDoctors("103", 1);
        login();
        // Friend requests fail at the server.
        server.route("easemob/requestFriend/", null);
        Activity result = start(CircleDoctorResultActivity.class, new Intent(app, CircleDoctorResultActivity.class)
                .putExtra("position", "").putExtra("doctorName", "张医生0"));
        ListView list = (ListView) result.findViewById(R.id.doctor_result_list);
        // Only 张医生0 matches the name search.
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.doctor_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_sure).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is open while the request runs and must close on the failure.
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }
}
