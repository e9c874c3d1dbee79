/*
 * Drives the app's launch path in Robolectric against the StubServer that AppTest sets up. It
 * covers the splash handing over to welcome or main, the login web page, the login success url,
 * the online-state report, and the main screen's tabs and exit dialog. Each screen is started from
 * the intent the previous one fired. A successful login is played by loading the success url into
 * the login page's CustomWebView. Results are read back from the server's store, saved SPUtils
 * values, toasts and dialogs.
 */
package com.valrafen.medical.medical_android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sun.net.httpserver.HttpServer;
import com.valrafen.medical.medical_android.circle.fragment.CircleFriendFragment;
import com.valrafen.medical.medical_android.circle.fragment.CircleMessageFragment;
import com.valrafen.medical.medical_android.circle.fragment.CircleTimeLineFragment;
import com.valrafen.medical.medical_android.home.fragment.HomeFragment;
import com.valrafen.medical.medical_android.home.fragment.MineFragment;
import com.valrafen.medical.medical_android.patient.fragment.AllPatientFragment;
import com.valrafen.medical.medical_android.patient.fragment.PatientMessageFragment;
import com.valrafen.medical.medical_android.system.activity.MainActivity;
import com.valrafen.medical.medical_android.system.activity.SplashActivity;
import com.valrafen.medical.medical_android.system.activity.WebActivity;
import com.valrafen.medical.medical_android.system.activity.WelcomeLoginActivity;
import com.valrafen.medical.medical_android.utils.DoctorOnlineStateUpdateer;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.SwitchView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the launch, the web login and the main screen. */
public class StartTest extends AppTest {

    @Test
    public void firstStartLandsOnWelcomeWhoseLoginOpensTheLoginPage() {
        // With no saved login, the splash hands over to the welcome screen.
        SplashActivity splash = start(SplashActivity.class, null);
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeLoginActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeLoginActivity screen = start(WelcomeLoginActivity.class, welcome);
        screen.findViewById(R.id.welcome_login).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());

        WebActivity web = start(WebActivity.class, login);
        CustomWebView view = (CustomWebView) web.findViewById(R.id.webview);
        // The login path is loaded from the server under /medical_wap.
        assertEquals(server.url() + "/medical_wap/doctor/welcome/login", view.getUrl());

        // the title follows the page, and its back arrow steps back through the pages, then closes
        view.load(server.url() + "/medical_wap/doctor/welcome/regist", "<title>注册</title>");
        // The title changes only after the loaded page sets it, so the test waits on the looper.
        TextView title = (TextView) web.findViewById(R.id.title_bar_title);
        waitFor(() -> "注册".equals(title.getText().toString()));
        // A key other than back is not consumed.
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // With two pages in history, the back arrow goes back one page instead of closing.
        web.findViewById(R.id.title_bar_left_img).performClick();
        waitFor(() -> view.getUrl().endsWith("/doctor/welcome/login"));
        assertFalse(web.isFinishing());
        // No history is left, so the same arrow now finishes the screen.
        web.findViewById(R.id.title_bar_left_img).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginSuccessSavesTheDoctorAndOpensTheMainScreen() throws Exception {
        WebActivity web = loginPage();
        // This doctor JSON carries chat credentials, so the chat login runs too.
        loginSucceeds(web, doctor101().put("emusername", "doctor101").put("empassword", "123456"));

        // The app reports the doctor online ("1") and a device id to the server; both land in the
        // store's row for doctor 101.
        waitFor(() -> "1".equals(server.store.find("doctors", "doctorId", "101").optString("appOnlineState"))
                && server.store.find("doctors", "doctorId", "101").optString("deviceId").length() > 0);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((Boolean) SPUtils.get(app, "islogin", false));
        assertEquals("101", SPUtils.get(app, "doctorId", ""));
        assertEquals("王医生", SPUtils.get(app, "doctorName", ""));
        // The chat login finishes in the background, so it is waited for rather than checked once.
        waitFor(() -> "doctor101".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void loginWithoutAChatAccountSaysSoAndStillOpensTheMainScreen() throws Exception {
        // The data has no emusername or empassword.
        loginSucceeds(loginPage(), doctor101());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A chat-account warning toast is shown, yet the main screen still opens.
        assertEquals("环信账号异常", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "1".equals(server.store.find("doctors", "doctorId", "101").optString("appOnlineState")));
    }

    @Test
    public void loginSuccessWithoutTheDoctorsDataLogsNobodyIn() {
        ((CustomWebView) loginPage().findViewById(R.id.webview)).load(server.url() + "/medical_wap/4phone_loginsuccess", null);
        // The default of true keeps the wait going until islogin is actually saved as false.
        waitFor(() -> !(Boolean) SPUtils.get(app, "islogin", true));
        // Nothing opens when the success url carries no doctor data.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The online state answered with a page, not JSON (a proxy's 502), gives its calling thread back. */
    @Test
    public void onlineStateAnsweredWithAPageGivesItsThreadBack() throws Exception {
        // A local server that answers every path with a 502 and an HTML body.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            ex.sendResponseHeaders(502, 0);
            ex.getResponseBody().write("<html>502 Bad Gateway</html>".getBytes("UTF-8"));
            ex.close();
        });
        proxy.start();
        // Points the app at that server; AppTest's setup sets the property again for the next
        // test.
        System.setProperty("medical.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
        HandlerThread caller = new HandlerThread("caller");
        caller.start();
        // The update runs on its own looper thread, so the test can see whether that thread gets
        // back out of the call.
        new Handler(caller.getLooper()).post(() -> new DoctorOnlineStateUpdateer(app, "1").setOnLineState());
        try {
            // Passes once the JSON handler logs its failure for a string body and the caller
            // thread's stack no longer holds DoctorOnlineStateUpdateer.
            waitFor(() -> ShadowLog.getLogsForTag("JsonHttpRH").stream().anyMatch(l -> l.msg.startsWith("onFailure(int, Header[], String"))
                    && !Arrays.toString(caller.getStackTrace()).contains(DoctorOnlineStateUpdateer.class.getName()));
        } finally {
            // Stopped even when the wait fails, so no thread or port outlives the test.
            caller.quit();
            proxy.stop(0);
        }
    }

    private WebActivity loginPage() {
        // The url extra is a relative path.
        return start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "/doctor/welcome/login"));
    }

    private static JSONObject doctor101() throws Exception {
        // No chat account fields; callers add them when they need them.
        return new JSONObject().put("doctorId", "101").put("doctorName", "王医生")
                .put("doctorNo", "D101").put("phoneNo", "13800000000").put("absoluteImageUrl", "");
    }

    /** The login page's own navigation to its success url, carrying the doctor's JSON. */
    private void loginSucceeds(WebActivity web, JSONObject doctor) throws Exception {
        // Wrapped under data, then URL-encoded in UTF-8 so braces and quotes survive in the url.
        String json = new JSONObject().put("data", doctor).toString();
        ((CustomWebView) web.findViewById(R.id.webview)).load(server.url()
                + "/medical_wap/4phone_loginsuccess*####*####***####*?" + URLEncoder.encode(json, "utf-8"), null);
    }

    @Test
    public void savedLoginOpensMainWhoseTabsShowTheirFragments() {
        // A saved login makes the splash go straight to the main screen.
        login();
        SplashActivity splash = start(SplashActivity.class, null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, intent);
        // Waits for the home tab's loading dialogs to close before checking.
        settle();
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.main_tab_patient);
        assertTrue(shown(main) instanceof PatientMessageFragment);
        SwitchView patientSwitch = findSwitch(main.findViewById(R.id.main_patient_title));
        // Child 1 is the switch's second option, which swaps in the all-patients list.
        patientSwitch.getChildAt(1).performClick();
        settle();
        assertTrue(shown(main) instanceof AllPatientFragment);
        click(main, R.id.main_tab_circle);
        assertTrue(shown(main) instanceof CircleMessageFragment);
        click(main, R.id.main_circle_friend);
        assertTrue(shown(main) instanceof CircleFriendFragment);
        click(main, R.id.main_circle_time_line);
        assertTrue(shown(main) instanceof CircleTimeLineFragment);
        click(main, R.id.main_tab_mine);
        assertTrue(shown(main) instanceof MineFragment);
    }

    @Test
    public void backOnTheMainScreenAsksBeforeExiting() {
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Back only opens the confirm dialog; the screen keeps running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.dialog_utils_msg)).getText().toString());
        // Cancel closes the dialog without finishing.
        dialog.findViewById(R.id.dialog_utils_cancel).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back opens a new dialog, and its confirm button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_sure).performClick();
        assertTrue(main.isFinishing());
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the tab's fragment transaction now, so shown() sees the new fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    /** Waits, as a doctor would, until the tab has loaded: no loading dialog left showing. */
    private static void settle() {
        // ShadowDialog keeps every dialog ever shown, so each one is checked with isShowing. The
        // wait passes when none is showing, including when none was shown.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        // The tab content lives in main_frame; a null there fails the test.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        assertNotNull(f);
        return f;
    }

    private static SwitchView findSwitch(View title) {
        android.view.ViewGroup group = (android.view.ViewGroup) title;
        // Only direct children of the title are searched, and the first switch found is used.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SwitchView) {
                return (SwitchView) group.getChildAt(i);
            }
        }
        // Thrown when the title holds no switch, which fails the test.
        throw new AssertionError("no switch");
    }
}
