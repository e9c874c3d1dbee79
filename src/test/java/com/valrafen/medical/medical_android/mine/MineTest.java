/*
 * Drives the Mine tab and the settings, feedback and logout screens under Robolectric against the
 * test server. openMineTab logs in doctor 101, builds the main screen, waits for the Home counts,
 * taps Mine and waits for the centre page, leaving mainController, main and web set for the test;
 * other tests start the settings screens directly. Pages are driven by calling load on the
 * CustomWebView: marker paths make the app start screens or show dialogs, while navigate supplies
 * html so that the title bar can follow a page title. Failure cases route a request to null and
 * check the toast, the dialog and that the screen stays.
 */
package com.valrafen.medical.medical_android.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.home.fragment.MineFragment;
import com.valrafen.medical.medical_android.mine.activity.AdviceFeedbackActivity;
import com.valrafen.medical.medical_android.mine.activity.SystemSettingActivity;
import com.valrafen.medical.medical_android.system.activity.MainActivity;
import com.valrafen.medical.medical_android.system.activity.WebActivityWithTitleAndNoPar;
import com.valrafen.medical.medical_android.system.activity.WelcomeLoginActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.CustomWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the Mine tab (personal centre page), the settings, feedback and logout.
 * The Crosswalk stand-in renders no html: a page's title comes with the html of the page's own
 * navigation, load(url, html); the app's own loads carry none.
 */
public class MineTest extends AppTest {

    /**
     * The centre page's own html, so its title reaches the title bar.
     */
    private static final String CENTRE_HTML = "<html><head><title>个人中心</title></head><body></body></html>";

    /**
     * Set by openMineTab and read by the tests that call it.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private CustomWebView web;

    /** Doctor 101 logged in, the main screen open and its Mine tab tapped; waits for the centre page. */
    private void openMineTab() {
        login();
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = mainController.get();
        // the home tab's counts first (doctor 101 has both): they come back to the home tab's views
        waitForHomeCounts(mainController);
        main.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        web = (CustomWebView) main.findViewById(R.id.webview);
        // A load without html leaves the URL in the title bar, so the wait holds once the centre
        // page load has reached the title bar.
        waitFor(() -> web.getUrl() != null && web.getUrl().equals(title(main)));
    }

    private static String page(String path) {
        // Builds a page URL through the app's own helper, passing no parameters.
        return CommonUtil.getPageWithPara(path, null);
    }

    /** A navigation of the page itself, waited for until the title bar shows its title. */
    private static void navigate(final Activity screen, CustomWebView view, String url, String html) {
        view.load(url, html);
        // The web view's title is compared with the title bar, so the wait ends only once the
        // title bar has taken the new page's title.
        waitFor(() -> view.getTitle() != null && view.getTitle().equals(title(screen)));
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString();
    }

    private static int backArrow(Activity screen) {
        // Returns the visibility constant, so tests compare it against GONE and VISIBLE.
        return screen.findViewById(R.id.title_bar_left_img).getVisibility();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling after the click lets the dialog's handlers run before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mineTabLoadsCentrePageAndTitleBarFollowsThePage() {
        openMineTab();
        Uri loaded = Uri.parse(web.getUrl());
        // The part before the query string must be the centre page path on the test server; the
        // four flags follow.
        assertEquals(server.url() + "/medical_wap/doctor/center/index", web.getUrl().substring(0, web.getUrl().indexOf('?')));
        assertEquals("true", loaded.getQueryParameter("isApp"));
        assertEquals("101", loaded.getQueryParameter("doctorId"));
        assertEquals("true", loaded.getQueryParameter("isAppReg"));
        assertEquals("true", loaded.getQueryParameter("isWeChat"));

        View bottomBar = main.findViewById(R.id.main_bottom_bar);
        // On the centre page the back arrow is hidden and the bottom tab bar stays.
        navigate(main, web, web.getUrl(), CENTRE_HTML);
        assertEquals("个人中心", title(main));
        assertEquals(View.GONE, backArrow(main));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        // Any other page shows the back arrow and hides the bottom bar.
        navigate(main, web, page("/doctor/center/myInfo"), "<title>我的资料</title>");
        assertEquals(View.VISIBLE, backArrow(main));
        assertEquals(View.GONE, bottomBar.getVisibility());

        // The arrow goes back in the web history; at the centre page the arrow hides and the bar
        // returns.
        main.findViewById(R.id.title_bar_left_img).performClick();
        waitFor(() -> "个人中心".equals(title(main)));
        assertEquals(View.GONE, backArrow(main));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    @Test
    public void centrePageOpensSettingsAndSharesToMomentsForPoints() throws Exception {
        openMineTab();
        String centre = web.getUrl();
        // The 4phone_goto_appsetting marker starts the settings screen.
        web.load(page("/doctor/center/4phone_goto_appsetting"), null);
        assertEquals(SystemSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The share marker first shows a list of platforms; item 1 is moments.
        web.load(page("/doctor/center/4phone_goto_weChatShare"), null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信朋友圈", shadowOf(share).getItems()[1].toString());
        // Sharing to moments earns points: the server records one task worth 10 for the doctor,
        // and the success dialog shows +10.
        shadowOf(share).clickOnItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.point) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("+10", ((TextView) success.findViewById(R.id.point)).getText().toString());
        List<JSONObject> tasks = server.store.where("tasks", "doctorId", "101");
        assertEquals(1, tasks.size());
        assertEquals("10", tasks.get(0).getString("point"));
        // the marker links are not navigations of the page
        assertEquals(centre, web.getUrl());
    }

    @Test
    public void shareToFriendsOrASecondShareTheSameDayEarnsNothing() throws Exception {
        openMineTab();
        // Friends (item 0) earns nothing, the first moments share earns once, and the second
        // moments share on the same day earns nothing. One task and one success dialog are
        // therefore expected.
        share(0);
        share(1);
        share(1);
        // Gives a late server answer time to arrive before the looper runs its callbacks.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.store.where("tasks", "doctorId", "101").size());
        int successDialogs = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Success dialogs are told apart from the share lists by their point view.
            if (d.findViewById(R.id.point) != null) {
                successDialogs++;
            }
        }
        assertEquals(1, successDialogs);
    }

    /** The page's share link, then the platform picked in the share list; waits for the server's answer. */
    private void share(int platform) throws Exception {
        // Keeping the current alert dialog lets the wait notice the new list even after an earlier
        // share left one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        web.load(page("/doctor/center/4phone_goto_weChatShare"), null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
        // The sleep and idle let the server answer and its callback run before the next share
        // starts.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void centrePageFileChooserOffersCameraGalleryAndCancel() throws Exception {
        openMineTab();
        final List<Uri> answers = new ArrayList<>();
        // The callback collects what the chooser hands back to the page.
        web.openFileChooser(answers::add, "image/*", null);
        ShadowLooper.idleMainLooper();
        List<String> offered = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("拍照", "从相册选择", "取消")));
        // Cancel still answers the page once, with null.
        clickInDialog(R.id.pic_cancel);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        web.openFileChooser(answers::add, "image/*", null);
        ShadowLooper.idleMainLooper();
        // Choosing the gallery makes the main screen start an ACTION_PICK for a result.
        clickInDialog(R.id.chose_pic);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getExternalFilesDir(null), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40 by 30 png is written so the app has an image to compress.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers.size());
        // the page gets the compressed copy in the app's cache
        assertTrue(answers.get(1).toString().startsWith(app.getCacheDir().getAbsolutePath()));
        // The answer is a plain path string, read here as a file that must not be empty.
        assertTrue(new File(answers.get(1).toString()).length() > 0);
    }

    @Test
    public void updatePushReloadsCentrePageOnResume() {
        openMineTab();
        final String centre = web.getUrl();
        navigate(main, web, page("/doctor/center/myInfo"), "<title>我的资料</title>");
        EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        // request_for_update arrives as a received command and sets the static flag; the reload
        // itself waits for the resume.
        cmd.addBody(new CmdMessageBody("request_for_update"));
        EMChatManager.getInstance().receive(cmd);
        waitFor(() -> MineFragment.needReload);

        // Resuming with the flag set loads the centre page again in place of the info page and
        // clears the flag.
        mainController.pause().resume();
        waitFor(() -> centre.equals(web.getUrl()));
        assertFalse(MineFragment.needReload);

        // the command on 首页: 我的, made after it, loads the centre page once
        main.findViewById(R.id.main_tab_home).performClick();
        ShadowLooper.idleMainLooper();
        EMChatManager.getInstance().receive(cmd);
        waitFor(() -> MineFragment.needReload);
        main.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        // The web view is looked up again because tapping the tab made a new one.
        CustomWebView made = (CustomWebView) main.findViewById(R.id.webview);
        waitFor(() -> centre.equals(made.getUrl()));
        // No back history shows that the new view loaded the centre page once.
        assertFalse(made.getNavigationHistory().canGoBack());
    }

    @Test
    public void settingsClearTheCacheAndOpenTheAboutPage() throws Exception {
        login();
        File cached = new File(app.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 KiB of zeros under the cache dir; the settings screen reports 1536 / 1024 = 1.5
            // as 1.5M.
            out.write(new byte[1536 * 1024]);
        }
        SystemSettingActivity settings = start(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class));
        TextView size = (TextView) settings.findViewById(R.id.setting_m);
        assertEquals("1.5M", size.getText().toString());
        settings.findViewById(R.id.setting_clear).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定清除缓存吗？"));
        // Confirming deletes the cached file, and the size then reads 0.0M.
        clickInDialog(R.id.dialog_utils_sure);
        assertEquals("0.0M", size.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.setting_about).performClick();
        Intent about = nextStarted();
        assertEquals(WebActivityWithTitleAndNoPar.class.getName(), about.getComponent().getClassName());
        WebActivityWithTitleAndNoPar aboutPage = start(WebActivityWithTitleAndNoPar.class, about);
        CustomWebView view = (CustomWebView) aboutPage.findViewById(R.id.webview);
        waitFor(() -> view.getUrl() != null);
        // The about page's URL carries no query parameters.
        assertEquals(server.url() + "/medical_wap/share/about/index", view.getUrl());
        assertEquals(View.VISIBLE, backArrow(aboutPage));
        navigate(aboutPage, view, page("/share/about/agreement"), "<title>用户协议</title>");
        assertEquals("用户协议", title(aboutPage));
        aboutPage.findViewById(R.id.title_bar_left_img).performClick();
        // Back walks to the about index, whose title bar again shows the URL because the app's
        // load carried no html.
        waitFor(() -> view.getUrl().endsWith("/share/about/index") && view.getUrl().equals(title(aboutPage)));
        assertFalse(aboutPage.isFinishing());
        // With no history left, the arrow finishes the activity.
        aboutPage.findViewById(R.id.title_bar_left_img).performClick();
        assertTrue(aboutPage.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheText() throws Exception {
        login();
        SystemSettingActivity settings = start(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class));
        settings.findViewById(R.id.setting_advice).performClick();
        AdviceFeedbackActivity advice = start(AdviceFeedbackActivity.class, nextStarted());
        EditText content = (EditText) advice.findViewById(R.id.advice_content);

        // Whitespace-only text counts as empty: the toast asks for content, and no advice row is
        // stored.
        content.setText("   ");
        advice.findViewById(R.id.advice_sure).performClick();
        assertEquals("请先填写建议内容", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        // The stored row must equal the text with its outer spaces trimmed, the & included.
        content.setText(" 希望增加夜间模式 & 语音输入 ");
        advice.findViewById(R.id.advice_sure).performClick();
        // Success toasts and finishes the activity.
        waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(advice.isFinishing());
        List<JSONObject> rows = server.store.table("advice");
        assertEquals(1, rows.size());
        assertEquals("101", rows.get(0).getString("doctorId"));
        assertEquals("希望增加夜间模式 & 语音输入", rows.get(0).getString("content"));
    }

    @Test
    public void logoutSetsOfflineClearsLoginAndOpensWelcome() throws Exception {
        login();
        // The chat login gets an empty callback; the wait below polls for the current user
        // instead.
        EMChatManager.getInstance().login("doctor101", "pw101", new com.easemob.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        JSONObject doctor = server.store.find("doctors", "doctorId", "101");
        // Online state 1 lets the test see logout set it back to 0 on the server.
        doctor.put("appOnlineState", "1");
        // room 301, doctor 101's one open session, is closed
        server.store.find("rooms", "roomId", "301").put("roomState", "0");
        // Both screens are started so that logout can be seen to finish each of them.
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        SystemSettingActivity settings = start(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class));

        settings.findViewById(R.id.setting_logout).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定退出吗？"));
        // With no open session, confirming logs out. The welcome screen starts, both screens
        // finish, doctorId reads back as the default, the chat user is gone and the server state
        // returns to 0.
        clickInDialog(R.id.dialog_utils_sure);
        Intent next = nextStarted();
        assertEquals(WelcomeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", SPUtils.get(app, "doctorId", ""));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        waitFor(() -> "0".equals(doctor.optString("appOnlineState")));
    }

    @Test
    public void logoutIsRefusedWithMoreThanOneOpenSession() throws Exception {
        login();
        // Opening room 302 as well as room 301 gives doctor 101 two open sessions.
        server.store.find("rooms", "roomId", "302").put("roomState", "1");
        server.store.find("doctors", "doctorId", "101").put("appOnlineState", "1");
        SystemSettingActivity settings = start(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class));
        settings.findViewById(R.id.setting_logout).performClick();
        clickInDialog(R.id.dialog_utils_sure);
        // The open-session check refuses logout with a toast; nothing is cleared and no screen is
        // started.
        waitFor(() -> "当前还有未关闭会话，不能退出".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());
        assertEquals("101", SPUtils.get(app, "doctorId", ""));
        assertEquals("1", server.store.find("doctors", "doctorId", "101").optString("appOnlineState"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutIsRefusedWithOneOpenSessionAndStaysWhenTheCheckFails() throws Exception {
        login();
        // room 301 is doctor 101's one open session
        SystemSettingActivity settings = start(SystemSettingActivity.class, new Intent(app, SystemSettingActivity.class));
        settings.findViewById(R.id.setting_logout).performClick();
        // One open session is already enough to refuse.
        clickInDialog(R.id.dialog_utils_sure);
        waitFor(() -> "当前还有未关闭会话，不能退出".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());

        // When the open-session count fails, the loading dialog closes and the doctor stays logged
        // in.
        server.route("wap/statistics/statisticsSession/getChatingCount", null);
        settings.findViewById(R.id.setting_logout).performClick();
        clickInDialog(R.id.dialog_utils_sure);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings.isFinishing());
        assertEquals("101", SPUtils.get(app, "doctorId", ""));
    }

    @Test
    public void feedbackThatFailsClosesTheDialogAndSaysSo() {
        login();
        // Failing the save keeps the activity open for a retry.
        server.route("wap/sys/sysAdvice/save", null);
        AdviceFeedbackActivity advice = start(AdviceFeedbackActivity.class, new Intent(app, AdviceFeedbackActivity.class));
        ((EditText) advice.findViewById(R.id.advice_content)).setText("希望增加夜间模式");
        advice.findViewById(R.id.advice_sure).performClick();
        waitFor(() -> "反馈失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(advice.isFinishing());
    }

    @Test
    public void shareLinkThatFailsSaysSo() {
        openMineTab();
        // Failing the tips request alone turns the share marker into the network-error toast.
        server.route("wap/sys/tips/get", null);
        web.load(page("/doctor/center/4phone_goto_weChatShare"), null);
        waitFor(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
