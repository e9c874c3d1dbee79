package com.valrafen.medical.medical_android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.valrafen.medical.medical_android.easemod.controller.HXSDKHelper;
import com.valrafen.medical.medical_android.utils.AllActivitys;
import com.valrafen.medical.medical_android.utils.SPUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Route;
import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a fresh stand-in server for each test, the app pointed at it with the
 * medical.server setting, and helpers to wait for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;
    /**
     * Every screen opened through launch is recorded here for teardown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0);
        // This is set before any screen exists, because urls are built from it at request time.
        System.setProperty("medical.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // Screens the test already finished throw here and are skipped.
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test itself
            }
        }
        try {
            // runs what the screens left queued, such as ButterKnife re-enabling clicks for the next test
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException leftOver) {
            // an answer for a screen already gone
        }
        // this app's chat helper must not answer the next test's connection events
        Field listener = HXSDKHelper.class.getDeclaredField("connectionListener");
        listener.setAccessible(true);
        // The chat manager is a singleton that outlives the test, so the helper's private listener
        // is taken off it by reflection.
        EMChatManager.getInstance().removeConnectionListener((EMConnectionListener) listener.get(HXSDKHelper.getInstance()));
        // screens that never unregister must not hear the next test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the default bus cleared, the next test's first EventBus.getDefault() builds a new
        // bus.
        bus.set(null, null);
        AllActivitys.allActivityList.clear();
        // The server is stopped last, after queued answers have been run above.
        server.stop();
    }

    /** Saves the login of doctor 101 as the web login page does. */
    protected void login() {
        // These are the preference keys the launch screen and the main screen read.
        SPUtils.put(app, "islogin", true);
        SPUtils.put(app, "doctorId", "101");
        SPUtils.put(app, "doctorName", "王医生");
        SPUtils.put(app, "emusername", "doctor101");
        SPUtils.put(app, "empassword", "pw101");
    }

    /** Runs the main looper until the condition holds (loopj answers from its own threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Waits up to 20 s, then fails instead of hanging.
        if (!waitFor(condition, 20000)) {
            fail("condition not met in time");
        }
    }

    /**
     * Polls every 30 ms and runs the main looper each round so answers posted from other threads
     * get delivered. Returns false on timeout, and an exception from the condition fails the test.
     */
    private static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(30);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /**
     * Waits for both of the home tab's counts on the main screen. The HTTP library now and then loses
     * one of the two requests sent at once; then the screen is resumed once, as when the user leaves the
     * app and comes back (HomeFragment.onResume asks for both again), and both answers are waited for.
     */
    protected static void waitForHomeCounts(ActivityController<? extends Activity> main) {
        final TextView patients = (TextView) main.get().findViewById(R.id.unread_patient_number);
        final TextView adds = (TextView) main.get().findViewById(R.id.unread_add_number);
        Callable<Boolean> counts = () -> patients.getVisibility() == View.VISIBLE && patients.length() > 0
                && adds.getVisibility() == View.VISIBLE && adds.length() > 0;
        // The first try gets 10 s. The retry gets the full 20 s and fails the test if it runs out.
        if (!waitFor(counts, 10000)) {
            // The texts are cleared so counts left from the first answers cannot satisfy the
            // retry.
            patients.setText("");
            adds.setText("");
            main.pause().stop().restart().resume();
            waitFor(counts);
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        // setup runs create, start and resume. The looper is then run once so work posted during
        // them happens before the test looks.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The stand-in server's route for a path, to put back after a test fails the path. */
    @SuppressWarnings("unchecked")
    protected Route routeOf(String path) throws Exception {
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        // Keys are stored without trailing '/' or '?', so "easemob/requestFriend/" finds
        // "easemob/requestFriend".
        return ((java.util.Map<String, Route>) routes.get(server)).get(path.replaceAll("[/?]+$", ""));
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent nextStarted() {
        final Intent[] got = new Intent[1];
        // getNextStartedActivity consumes the intent. The array carries it out of the lambda.
        waitFor(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Lays the list out tall enough that every row is on screen, as after scrolling through it. */
    protected static <V extends View> V all(V list) {
        // 8000 px tall at 720 wide. Rows that would fall below 8000 px are still not created.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list;
    }

    /** Every text shown under a view, for checks on what a screen shows. */
    protected static List<String> texts(View v) {
        // Only each TextView's own visibility is checked, so texts under a hidden parent are still
        // listed. Order is depth-first.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
