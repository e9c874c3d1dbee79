/*
 * Drives the Home tab of the doctor app under Robolectric against the in-process test server. Each
 * test seeds or edits rows in server.store, or routes a request to null so that it fails. It then
 * clicks views, delivers chat command messages or steps an activity's lifecycle, and asserts on
 * badges, started intents, loaded URLs, dialogs and server rows, with doctor 101 as the logged-in
 * doctor. Server answers arrive asynchronously, so checks poll with waitFor. The private helpers
 * read the waiting-patient list through its HeaderViewListAdapter, building row views with getView
 * so that names and texts can be compared.
 */
package com.valrafen.medical.medical_android.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.home.activity.HomeMenuWebActivity;
import com.valrafen.medical.medical_android.home.activity.RequestRefuseActivity;
import com.valrafen.medical.medical_android.home.activity.WaitPatientActivity;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.activity.MainActivity;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.SwitchView;
import com.valrafen.medical.medical_android.widget.XListView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the Home tab, its menu pages, the waiting patients and the expert invitations. */
public class HomeTest extends AppTest {

    /**
     * Badge counts come from the two count requests, and each chat command makes the screen ask
     * again. The assertions after each command show which badge that command refreshes.
     */
    @Test
    public void badgesShowTheDoctorsCountsAndChatCommandsRefreshThem() throws Exception {
        login();
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Both badges are read through badge(), which yields null while a badge is hidden.
        TextView patients = (TextView) main.get().findViewById(R.id.unread_patient_number);
        TextView adds = (TextView) main.get().findViewById(R.id.unread_add_number);
        // 3 patient requests and 2 invitations wait on doctor 101, and 2 add requests
        waitForHomeCounts(main);
        // 5 is the patient requests plus the invitations waiting on doctor 101; 2 is the pending
        // add requests.
        assertEquals("5", badge(patients));
        assertEquals("2", badge(adds));

        // Marking every add request of doctor 101 as handled leaves none pending, so the next
        // refresh must hide the add badge rather than show a count.
        for (JSONObject plus : server.store.where("plus", "doctorId", "101")) {
            plus.put("applyState", "1");
        }
        // A new waiting session is added before the inline command so the test can show that this
        // command leaves the patients badge alone.
        server.store.table("sessions").add(session("491", "1", "101", "", "206", "郑芳", "2016-05-12 16:00:00"));
        command("request_for_inline");
        waitFor(() -> adds.getVisibility() == View.GONE);
        // Still 5 despite the sixth waiting session: the inline command refreshed only the add
        // badge.
        assertEquals("5", badge(patients));
        command("request_for_diagnosis");
        // 3 + 1 patient requests plus 2 invitations gives 6 once the diagnosis command makes the
        // screen ask again.
        waitFor(() -> "6".equals(badge(patients)));
    }

    @Test
    public void menuEntriesOpenTheirPagesWhoseBackArrowWalksTheHistory() {
        MainActivity main = main();
        // The three arrays are parallel to the entries: entry i must open path i with title i.
        // After the loop, page holds the last one, the price page.
        int[] entries = {R.id.home_top_menu_qr, R.id.home_top_menu_request, R.id.home_bottom_menu_time, R.id.home_bottom_menu_price};
        String[] paths = {"/doctor/addpatient/index", "/doctor/plus/plusApply", "/doctor/trends/myTrends", "/doctor/account/editFee"};
        String[] titles = {"关注二维码", "加号请求", "出诊设置", "价格设置"};
        HomeMenuWebActivity page = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(HomeMenuWebActivity.class.getName(), intent.getComponent().getClassName());
            page = start(HomeMenuWebActivity.class, intent);
            // Every entry's path gets the /medical_wap prefix and carries isApp=true and the
            // doctor's id.
            Uri url = Uri.parse(web(page, R.id.home_menu_webview).getUrl());
            assertEquals("/medical_wap" + paths[i], url.getPath());
            assertEquals("true", url.getQueryParameter("isApp"));
            assertEquals("101", url.getQueryParameter("doctorId"));
            // Only the visit-time entry adds currentTab=3 and isEdit=1; the other entries must not
            // carry these parameters at all, hence the expected null.
            boolean time = entries[i] == R.id.home_bottom_menu_time;
            assertEquals(time ? "3" : null, url.getQueryParameter("currentTab"));
            assertEquals(time ? "1" : null, url.getQueryParameter("isEdit"));
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        }

        CustomWebView view = web(page, R.id.home_menu_webview);
        String first = view.getUrl();
        // A second navigation inside the page gives the web view one step of history.
        view.load(server.url() + "/medical_wap/doctor/account/feeDetail", null);
        ShadowLooper.idleMainLooper();
        // The first back press steps the web history back to the first URL and keeps the activity
        // open; the next press, with no history left, finishes it.
        page.findViewById(R.id.title_bar_left_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(first, view.getUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.title_bar_left_img).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void waitingPatientsPageAgreeOpensTheRoomAndRefuseOpensTheRefusePage() throws Exception {
        // Ten extra pending sessions, 480 to 489, push the list past one page. Their patient ids
        // cycle through 201 to 208 and their add times rise by an hour each, so session 489 is the
        // newest of them.
        for (int i = 0; i < 10; i++) {
            server.store.table("sessions").add(session("48" + i, "1", "101", "", "20" + (i % 8 + 1), "患者" + i, "2016-05-11 1" + i + ":00:00"));
        }
        MainActivity main = main();
        main.findViewById(R.id.home_top_menu_patient).performClick();
        Intent intent = nextStarted();
        assertEquals(WaitPatientActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WaitPatientActivity> controller = Robolectric.buildActivity(WaitPatientActivity.class, intent).setup();
        WaitPatientActivity wait = controller.get();
        // Page one holds 10 of the 13 pending requests.
        waitFor(() -> names(wait).size() == 10);
        // The three requests already in the store come first, then the newest added session.
        assertEquals(Arrays.asList("钱丽", "吴刚", "周敏", "患者9"), names(wait).subList(0, 4));
        // Row 2 shows the request text with the fee of 30 that session() gives every row.
        assertTrue(texts(row(wait, 2)).contains("请求开始问诊对话,已支付问诊费30元"));
        // The second page appends the remaining 3 rows: 10 + 3 = 13.
        loadMore(wait);
        waitFor(() -> names(wait).size() == 13);

        // Agreeing on row 2 has the server make a room for patient 204 and mark session 411 as
        // applyState 1, then opens the chat screen on that room with the patient flag set.
        row(wait, 2).findViewById(R.id.wait_patient_agree).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("chatwithpatient", false));
        ChatRoom room = (ChatRoom) chat.getSerializableExtra("room");
        JSONObject made = server.store.find("rooms", "roomId", room.roomId);
        assertEquals("204", made.getString("patientId"));
        assertTrue(room.memberMap.keySet().containsAll(Arrays.asList("101", "204")));
        assertEquals("1", server.store.find("sessions", "sessionId", "411").getString("applyState"));

        // back from the room after a load-more: the list starts again at page 1, without the handled request
        controller.pause().stop().restart().start().resume();
        // After the restart the handled session is gone and only page one is shown: 10 rows, not
        // the 12 still pending.
        waitFor(() -> names(wait).size() == 10 && !names(wait).contains("周敏"));
        assertEquals(Arrays.asList("钱丽", "吴刚", "患者9"), names(wait).subList(0, 3));

        // Refusing opens RequestRefuseActivity with type 1. Its web page gets the session and
        // doctor ids as query parameters; session 413 belongs to row 0.
        row(wait, 0).findViewById(R.id.wait_patient_refuce).performClick();
        Intent refuse = nextStarted();
        assertEquals(1, refuse.getIntExtra("type", 0));
        RequestRefuseActivity page = start(RequestRefuseActivity.class, refuse);
        Uri url = Uri.parse(web(page, R.id.webview).getUrl());
        assertEquals("/medical_wap/doctor/onlineinquriy/refuse", url.getPath());
        assertEquals("413", url.getQueryParameter("sessionId"));
        assertEquals("101", url.getQueryParameter("doctorId"));
        // Loading the 4phone_close path makes the activity finish instead of showing a page.
        web(page, R.id.webview).load(server.url() + "/medical_wap/doctor/onlineinquriy/4phone_close", null);
        waitFor(page::isFinishing);
    }

    @Test
    public void expertInvitationsAgreeOpensTheRoomAndRefuseOpensTheExpertPage() throws Exception {
        login();
        WaitPatientActivity wait = start(WaitPatientActivity.class, new Intent(app, WaitPatientActivity.class));
        // The first tab lists the three pending patient requests; the switch's second child
        // selects the invitations tab.
        waitFor(() -> names(wait).size() == 3);
        switchView(wait).getChildAt(1).performClick();
        // The invitations tab shows the two consultation invitations waiting on doctor 101, in
        // this order.
        waitFor(() -> names(wait).equals(Arrays.asList("陈静", "冯伟")));
        // Invitation rows use their own text and show a fee of 100.
        assertTrue(texts(row(wait, 1)).contains("邀请您为加入会诊,已支付问诊费100元"));

        // Agreeing on an invitation opens the chat on room 304, with doctor 101 among its members,
        // and marks session 421 as applyState 1.
        row(wait, 1).findViewById(R.id.wait_patient_agree).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatRoom room = (ChatRoom) chat.getSerializableExtra("room");
        assertEquals("304", room.roomId);
        assertTrue(room.memberMap.containsKey("101"));
        assertEquals("1", server.store.find("sessions", "sessionId", "421").getString("applyState"));

        // Refusing an invitation opens the expert refusal page. Its ids are packed into one params
        // value joined by slashes, holding doctor 101 and ending in session 422.
        row(wait, 0).findViewById(R.id.wait_patient_refuce).performClick();
        Intent refuse = nextStarted();
        assertEquals(RequestRefuseActivity.class.getName(), refuse.getComponent().getClassName());
        RequestRefuseActivity page = start(RequestRefuseActivity.class, refuse);
        Uri url = Uri.parse(web(page, R.id.webview).getUrl());
        assertEquals("/medical_wap/doctor/expert/inviteexpert/expert_disagree", url.getPath());
        assertEquals("103/101/208/422", url.getQueryParameter("params"));
    }

    @Test
    public void agreeingARequestHandledElsewhereToastsAndReloadsTheNowEmptyList() throws Exception {
        login();
        WaitPatientActivity wait = start(WaitPatientActivity.class, new Intent(app, WaitPatientActivity.class));
        waitFor(() -> names(wait).size() == 3);
        // The doctor's sessions are marked handled on the server only, so the list still shows
        // them when row 0 is agreed.
        for (JSONObject session : server.store.where("sessions", "doctorId", "101")) {
            session.put("applyState", "1");
        }
        // The agree request finds the session already handled. The app toasts, reloads the
        // now-empty list and starts no chat screen.
        row(wait, 0).findViewById(R.id.wait_patient_agree).performClick();
        waitFor(() -> wait.findViewById(R.id.single_patient_no_data).getVisibility() == View.VISIBLE);
        assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
        // An empty reload swaps the list for the no-data view.
        assertEquals(View.GONE, wait.findViewById(R.id.single_patient_list).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedCountsCloseTheDialogAndARebuiltHomeViewListensOnce() {
        // Routing both count requests to null makes them fail without an answer.
        server.route("wap/statistics/statisticsSession/getTreatingCount", null);
        server.route("wap/statistics/statisticsPlus/getPlusingCount", null);
        MainActivity main = main();
        // The loading dialog shown for the counts must close even though both requests fail.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The home fragment's view is rebuilt to check that the fragment is still on the bus
        // afterwards.
        rebuild(main, R.id.main_frame);
    }

    @Test
    public void menuPageLeavesOtherKeysAloneAndLeavesTheBusWhenClosed() {
        login();
        // Opened directly with the url and title extras that a menu entry passes.
        ActivityController<HomeMenuWebActivity> controller = launch(HomeMenuWebActivity.class, new Intent(app, HomeMenuWebActivity.class)
                .putExtra("url", "/doctor/plus/plusApply").putExtra("title", "加号请求"));
        HomeMenuWebActivity page = controller.get();
        CustomWebView view = web(page, R.id.home_menu_webview);
        String first = view.getUrl();
        view.load(server.url() + "/medical_wap/doctor/account/feeDetail", null);
        ShadowLooper.idleMainLooper();
        String second = view.getUrl();
        // A key other than back is passed on without moving the web history.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper();
        assertEquals(second, view.getUrl());
        // Back returns true, consuming the key, while the web view still has history.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals(first, view.getUrl());
        // Destroying the activity must take it off the default EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void agreeThatFailsClosesTheLoadingDialogOnBothTabs() {
        // Both agree requests fail, one per tab: room creation for a patient on the first tab, and
        // the expert agree on the invitations tab.
        server.route("wap/chat/chatRoom/appCreatePatientGroup", null);
        server.route("wap/chat/chatInterveneDoctor/expert_agreen", null);
        login();
        WaitPatientActivity wait = start(WaitPatientActivity.class, new Intent(app, WaitPatientActivity.class));
        waitFor(() -> names(wait).size() == 3);
        row(wait, 0).findViewById(R.id.wait_patient_agree).performClick();
        // The loading dialog closes although the request failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        switchView(wait).getChildAt(1).performClick();
        waitFor(() -> names(wait).size() == 2);
        row(wait, 0).findViewById(R.id.wait_patient_agree).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The waiting screen's fragment is rebuilt after the failures to check its bus
        // registration.
        rebuild(wait, R.id.wait_patient_main_frame);
    }

    @Test
    public void failedLoadMoreClosesTheDialogAndTheNextLoadMoreAsksTheSamePage() throws Exception {
        // Ten more patient requests for doctor 101, and ten type-3 consultations from doctor 102
        // with sickId 101, give each tab a second page. That makes 3 + 10 = 13 rows on the first
        // tab and 2 + 10 = 12 on the second.
        for (int i = 0; i < 10; i++) {
            server.store.table("sessions").add(session("48" + i, "1", "101", "", "201", "患者" + i, "2016-05-11 1" + i + ":00:00"));
            server.store.table("sessions").add(session("49" + i, "3", "102", "101", "207", "会诊" + i, "2016-05-11 1" + i + ":00:00"));
        }
        login();
        ActivityController<WaitPatientActivity> controller = launch(WaitPatientActivity.class, new Intent(app, WaitPatientActivity.class));
        WaitPatientActivity wait = controller.get();
        // The fragment is rebuilt first, so the loads below run against its remade view.
        rebuild(wait, R.id.wait_patient_main_frame);
        failThenLoadMore(wait, 13);
        switchView(wait).getChildAt(1).performClick();
        // The invitations tab goes through the same failed-then-answered load-more.
        failThenLoadMore(wait, 12);
        // back to the screen after a load-more: page 1 again
        controller.pause().stop().restart().start().resume();
        waitFor(() -> names(wait).size() == 10);
    }

    /** After page 1, a load-more the server fails without an answer, then one that it answers. */
    private void failThenLoadMore(WaitPatientActivity wait, int all) throws Exception {
        // Both tabs load through this one query, so one route swap covers either tab.
        String query = "wap/statistics/statisticsSession/queryUnHandleSession";
        // The current route is kept so that it can be put back after the failure.
        Route rows = routeOf(query);
        waitFor(() -> names(wait).size() == 10);
        server.route(query, null);
        loadMore(wait);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Restoring the route and loading again must bring the count to all. Had the failed
        // attempt moved the page on, this call would ask for page 3, which is empty at these
        // counts, and the wait would not be met.
        server.route(query, rows);
        loadMore(wait);
        waitFor(() -> names(wait).size() == all);
    }

    /** Detaches and attaches the screen's fragment: its view is made again without the fragment being destroyed. */
    private static void rebuild(FragmentActivity screen, int frame) {
        FragmentManager fragments = screen.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(frame);
        // executePendingTransactions runs each commit at once, so the view is torn down before the
        // attach makes it again.
        fragments.beginTransaction().detach(fragment).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(fragment).commit();
        fragments.executePendingTransactions();
        // greenrobot EventBus throws when a subscriber registers twice. A fragment that registered
        // again for each new view without unregistering would therefore fail during the attach;
        // this line then checks that it is still registered.
        assertTrue(EventBus.getDefault().isRegistered(fragment));
    }

    private MainActivity main() {
        // Logs in and starts the main screen, whose Home tab views the callers click.
        login();
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** A command message from the chat server, received through MedicalHXSDKHelper's receiver. */
    private static void command(String action) {
        // A received CMD message whose body carries only the action string, sent as admin.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("admin");
        message.addBody(new CmdMessageBody(action));
        EMChatManager.getInstance().receive(message);
    }

    /**
     * Builds a sessions row. Every row gets payAmt 30, an empty roomId and applyState 6, which the
     * waiting list shows as pending and which agreeing turns to 1.
     */
    private static JSONObject session(String id, String type, String doctorId, String sickId, String patientId,
                                      String name, String addTime) throws Exception {
        return new JSONObject().put("sessionId", id).put("sessionType", type).put("doctorId", doctorId)
                .put("sickId", sickId).put("patientId", patientId).put("patientName", name).put("payAmt", "30")
                .put("roomId", "").put("applyState", "6").put("addTime", addTime);
    }

    private static String badge(TextView badge) {
        // Null for a hidden badge, so an assertion tells a hidden badge from a visible count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static CustomWebView web(Activity page, int id) {
        return (CustomWebView) page.findViewById(id);
    }

    private static XListView list(Activity wait) {
        return (XListView) wait.findViewById(R.id.single_patient_list);
    }

    private static ListAdapter rows(Activity wait) {
        // The list wraps its adapter to add the load-more footer. Unwrapping keeps positions and
        // getCount to data rows only; the result is null before any adapter is set.
        ListAdapter adapter = list(wait).getAdapter();
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static View row(Activity wait, int position) {
        // Builds a fresh row view with no convertView, so it reflects the adapter's data at call
        // time; the tests click the buttons on these rows.
        return rows(wait).getView(position, null, list(wait));
    }

    private static List<String> names(Activity wait) {
        List<String> names = new ArrayList<>();
        // rows(wait) is read again on each pass, so a list without an adapter gives an empty list.
        for (int i = 0; rows(wait) != null && i < rows(wait).getCount(); i++) {
            names.add(((TextView) row(wait, i).findViewById(R.id.wait_patient_name)).getText().toString());
        }
        return names;
    }

    private static void loadMore(Activity wait) {
        ListAdapter adapter = list(wait).getAdapter();
        // The footer is the wrapping adapter's last position. Its first child must read 加载更多
        // before it is clicked, so the test fails if the footer shows anything else.
        View footer = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list(wait))).getChildAt(0);
        assertEquals(Arrays.asList("加载更多"), texts(footer));
        footer.performClick();
    }

    private static SwitchView switchView(Activity wait) {
        ViewGroup title = (ViewGroup) wait.findViewById(R.id.wait_title_layout);
        // The switch is the last child of the title layout; child 0 selects patient requests and
        // child 1 invitations.
        return (SwitchView) title.getChildAt(title.getChildCount() - 1);
    }
}
