/*
 * Exercises the chat screen, its web tool pages and the chat SDK's app-wide reactions (background
 * notification, update command, forced logout, refused sign-in) under Robolectric. Screens are
 * built through screen or open, which record each controller so closeScreens destroys them after
 * every test. Chats are reached as a doctor would, through MainActivity's patients tab via
 * openPatientChat; messages are injected by passing EMMessage objects to EMChatManager.receive.
 * Tool pages are driven by loading marker URLs into their CustomWebView, and the finished page's
 * result is fed back to ChatActivity with receiveResult.
 */
package com.valrafen.medical.medical_android.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.easemod.controller.HXController;
import com.valrafen.medical.medical_android.easemod.controller.MedicalHXSDKHelper;
import com.valrafen.medical.medical_android.home.activity.WaitPatientActivity;
import com.valrafen.medical.medical_android.home.fragment.MineFragment;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.activity.ChatWebActivity;
import com.valrafen.medical.medical_android.system.activity.MainActivity;
import com.valrafen.medical.medical_android.system.activity.SplashActivity;
import com.valrafen.medical.medical_android.system.activity.WelcomeLoginActivity;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.CustomWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Builds on AppTest for login, waitFor, nextStarted, texts, server and app, and adds its own
 * screen bookkeeping.
 */
public class ChatTest extends AppTest {

    /** Job 1: the room's name, a sent text in the list and the conversation, an arriving message shown. */
    @Test
    public void chatShowsRoomSendsAndShowsArrivingMessage() {
        ChatActivity chat = openPatientChat("赵小明");
        assertEquals("赵小明", ((TextView) chat.findViewById(R.id.title_bar_title)).getText().toString());

        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        // The sent text must show in the list and the input must empty.
        input.setText("请按时服药");
        chat.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(messages(chat).contains("请按时服药"));
        assertEquals("", input.getText().toString());
        // The conversation is keyed by the room's group id, and the sent message is a group chat
        // message.
        EMMessage sent = conversation("g301").getLastMessage();
        assertEquals("请按时服药", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());

        EMChatManager.getInstance().receive(patientSays("g301", "好的，谢谢医生"));
        waitFor(() -> messages(chat).contains("好的，谢谢医生"));
        // The arriving message is shown in the open chat and leaves the conversation with no
        // unread count.
        assertEquals(0, conversation("g301").getUnreadMsgCount());
    }

    /** Job 2: a closed chat refuses to send; the switch shows the patient page with the patient id. */
    @Test
    public void closedChatRefusesAndSwitchShowsPatientPage() {
        ChatActivity chat = openPatientChat("钱丽");
        // Message count taken first, so the refusal can be shown to add nothing to the
        // conversation.
        int before = conversation("g302").getAllMessages().size();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("还有哪里不舒服吗");
        chat.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("会话已经关闭，不可以再发送信息了哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, conversation("g302").getAllMessages().size());
        assertFalse(messages(chat).contains("还有哪里不舒服吗"));

        // The switch is found by its label; after it the patient page carries isApp, the doctor
        // and the patient id, and the chat input is no longer in the view tree.
        find(chat.findViewById(R.id.chat_switch_layout), "患者资料").performClick();
        ShadowLooper.idleMainLooper();
        final CustomWebView page = (CustomWebView) chat.findViewById(R.id.patient_info_webview);
        waitFor(() -> page.getUrl() != null);
        Uri url = Uri.parse(page.getUrl());
        assertTrue(url.getPath().endsWith("/patientinfo/home"));
        assertEquals("true", url.getQueryParameter("isApp"));
        assertEquals("101", url.getQueryParameter("doctorId"));
        assertEquals("202", url.getQueryParameter("patientId"));
        assertNull(chat.findViewById(R.id.chat_input));
    }

    /** Job 3: each tool opens its page with its params; quick reply fills the box, advice is sent. */
    @Test
    public void toolsOpenTheirPagesAndReturnTheirText() {
        ChatActivity chat = openPatientChat("赵小明");
        // Each row: the tool's label, the page path's end, the tool's own query parameter and its
        // expected value.
        String[][] tools = {{"快捷回复", "/doctor/replayFast/index", "gropId", "g301"},
                {"治疗建议", "/doctor/treatAdvise/home", "gropId", "g301"},
                {"邀请专家", "/doctor/inviteexpert/index", "sessionId", "401"},
                {"电话咨询", "/doctor/phoneCall/phoneHome", "patientId", "201"}};
        List<Intent> opened = new ArrayList<>();
        for (String[] tool : tools) {
            find(chat.getWindow().getDecorView(), tool[0]).performClick();
            // Each tool starts ChatWebActivity for a result; the intents are kept so the results
            // below can be matched to their requests.
            Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(ChatWebActivity.class.getName(), intent.getComponent().getClassName());
            opened.add(intent);
            CustomWebView page = (CustomWebView) open(ChatWebActivity.class, intent).findViewById(R.id.chat_web_webview);
            waitFor(() -> page.getUrl() != null);
            Uri url = Uri.parse(page.getUrl());
            assertTrue(url.getPath().endsWith(tool[1]));
            assertEquals("true", url.getQueryParameter("isApp"));
            assertEquals("101", url.getQueryParameter("doctorId"));
            assertEquals("301", url.getQueryParameter("roomId"));
            assertEquals(tool[3], url.getQueryParameter(tool[2]));
            // Only the expert invitation also carries the doctor's name.
            if ("sessionId".equals(tool[2])) {
                assertEquals("王医生", url.getQueryParameter("doctorName"));
            }
        }

        // The quick-reply marker carries URL-encoded text after "*#*#"; the page finishes with
        // result code 9, and once fed back the decoded text fills the input box.
        ShadowActivity fast = pageNavigates(opened.get(0), "4phone_fast*#*#" + Uri.encode("您好，请描述一下症状"));
        assertEquals(9, fast.getResultCode());
        shadowOf(chat).receiveResult(opened.get(0), fast.getResultCode(), fast.getResultIntent());
        assertEquals("您好，请描述一下症状", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

        // The advice marker with no text still finishes with code 8 and an empty advice extra.
        ShadowActivity empty = pageNavigates(opened.get(1), "4phone_advice");
        assertEquals(8, empty.getResultCode());
        assertEquals("", empty.getResultIntent().getStringExtra("advice"));
        ShadowActivity advice = pageNavigates(opened.get(1), "4phone_advice," + Uri.encode("低盐饮食，每日测血压"));
        assertEquals(8, advice.getResultCode());
        // With text after the comma, the advice fed back is sent straight into the conversation,
        // not put in the box.
        shadowOf(chat).receiveResult(opened.get(1), advice.getResultCode(), advice.getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("低盐饮食，每日测血压", ((TextMessageBody) conversation("g301").getLastMessage().getBody()).getMessage());
        assertTrue(messages(chat).contains("低盐饮食，每日测血压"));
    }

    /** A consultation room (two doctors and the patient, from an accepted invitation): the patient page and the phone tool carry the patient. */
    @Test
    public void consultationRoomToolsCarryThePatient() {
        login();
        // A consultation room is reached by accepting an invitation on the waiting-patients
        // screen.
        WaitPatientActivity wait = open(WaitPatientActivity.class, new Intent(app, WaitPatientActivity.class));
        ListView patients = (ListView) wait.findViewById(R.id.single_patient_list);
        waitFor(() -> patients.getAdapter() != null && patients.getAdapter().getCount() > 2);
        ViewGroup title = (ViewGroup) wait.findViewById(R.id.wait_title_layout);
        ((ViewGroup) title.getChildAt(title.getChildCount() - 1)).getChildAt(1).performClick();
        final View[] row = new View[1];
        waitFor(() -> {
            ListView list = (ListView) wait.findViewById(R.id.single_patient_list);
            // Position 1 is built fresh through getView and checked for the invited patient's
            // name; it stays null while the adapter has fewer than three items.
            row[0] = list.getAdapter() == null || list.getAdapter().getCount() < 3 ? null : list.getAdapter().getView(1, null, list);
            return row[0] != null && find(row[0], "陈静") != null;
        });
        row[0].findViewById(R.id.wait_patient_agree).performClick();
        ChatActivity chat = open(ChatActivity.class, nextStarted());
        // The room has three members: two doctors and the patient.
        assertEquals(3, ((ChatRoom) chat.getIntent().getSerializableExtra("room")).memberMap.size());

        find(chat.getWindow().getDecorView(), "电话咨询").performClick();
        Intent phone = shadowOf(chat).getNextStartedActivityForResult().intent;
        CustomWebView tool = (CustomWebView) open(ChatWebActivity.class, phone).findViewById(R.id.chat_web_webview);
        waitFor(() -> tool.getUrl() != null);
        // Both the phone tool and the patient page must carry patient 208 in such a room.
        assertEquals("208", Uri.parse(tool.getUrl()).getQueryParameter("patientId"));
        find(chat.findViewById(R.id.chat_switch_layout), "患者资料").performClick();
        ShadowLooper.idleMainLooper();
        CustomWebView page = (CustomWebView) chat.findViewById(R.id.patient_info_webview);
        waitFor(() -> page.getUrl() != null);
        assertEquals("208", Uri.parse(page.getUrl()).getQueryParameter("patientId"));
    }

    /** A tool page: its title shows when it has loaded; back goes through its history, then closes; 4phone_close closes with no result. */
    @Test
    public void toolPageTitleBackAndClose() {
        login();
        Intent intent = new Intent(app, ChatWebActivity.class).putExtra("url", "/doctor/replayFast/index")
                .putExtra("roomid", "301").putExtra("groupid", "g301");
        ChatWebActivity web = open(ChatWebActivity.class, intent);
        CustomWebView page = (CustomWebView) web.findViewById(R.id.chat_web_webview);
        // A second page with a title is loaded over the tool's start page, so back has history to
        // go through.
        page.load(server.url() + "/medical_wap/doctor/replayFast/list", "<html><title>快捷回复</title></html>");
        TextView title = (TextView) web.findViewById(R.id.title_bar_title);
        waitFor(() -> "快捷回复".equals(title.getText().toString()));
        // A key other than back is not handled and leaves the page where it is.
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(page.getUrl().contains("/doctor/replayFast/list"));
        // The first back returns to the start page and keeps the screen; the second back, with no
        // history left, finishes it.
        web.findViewById(R.id.title_bar_left_img).performClick();
        waitFor(() -> page.getUrl().contains("/doctor/replayFast/index"));
        assertFalse(web.isFinishing());
        web.findViewById(R.id.title_bar_left_img).performClick();
        assertTrue(web.isFinishing());

        // The close marker finishes with RESULT_CANCELED and no result intent.
        ShadowActivity closed = pageNavigates(intent, "4phone_close");
        assertEquals(Activity.RESULT_CANCELED, closed.getResultCode());
        assertNull(closed.getResultIntent());
    }

    /** Only the room's own messages show; an empty text is not sent; no notification while in the foreground. */
    @Test
    public void otherRoomsAndEmptyTextStayOut() {
        ChatActivity chat = openPatientChat("赵小明");
        int before = conversation("g301").getAllMessages().size();
        // Send with an empty input adds no message.
        chat.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before, conversation("g301").getAllMessages().size());

        // A message for another room is not shown here and stays unread in its own conversation.
        EMChatManager.getInstance().receive(patientSays("g303", "孙强的消息"));
        ShadowLooper.idleMainLooper();
        assertFalse(messages(chat).contains("孙强的消息"));
        assertTrue(conversation("g303").getLastMessage().isUnread());
        // No notification is posted while the app is in the foreground.
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    /** Job 4: in the background a message posts a notification opening SplashActivity; request_for_update refreshes the doctor. */
    @Test
    public void backgroundMessageNotifiesAndUpdateCommandRefreshesDoctor() throws Exception {
        login();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Marking the only process as background makes the next message post notification 1.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        EMChatManager.getInstance().receive(patientSays("g301", "医生您好"));
        waitFor(() -> shadowOf(notifications()).getNotification(1) != null);
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("妙手晴天", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("收到新消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's content intent must start SplashActivity.
        notification.contentIntent.send();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The store's doctor row is edited first; the update command then makes the app fetch it
        // and write the new fields to SPUtils.
        JSONObject doctor = server.store.find("doctors", "doctorId", "101");
        doctor.put("doctorName", "王建国");
        doctor.put("phoneNo", "13900000101");
        doctor.put("absoluteImageUrl", "http://img.example/101.png");
        EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        cmd.setFrom("admin");
        cmd.addBody(new CmdMessageBody("request_for_update"));
        EMChatManager.getInstance().receive(cmd);
        waitFor(() -> "王建国".equals(SPUtils.get(app, "doctorName", "")));
        assertEquals("13900000101", SPUtils.get(app, "phoneNo", ""));
        assertEquals("http://img.example/101.png", SPUtils.get(app, "userurl", ""));
        // The command also flags MineFragment to reload.
        assertTrue(MineFragment.needReload);
    }

    /** Job 4: a connection conflict (-1014) or a removed account (-1023) logs out to WelcomeLoginActivity, closing the open screens. */
    @Test
    public void conflictOrRemovedAccountLogsOut() {
        // Each code runs the whole sequence: login, two screens, the disconnect, then the logout
        // checks.
        for (int code : new int[]{-1014, -1023}) {
            login();
            final MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
            ChatRoom room = new ChatRoom();
            room.roomName = "赵小明";
            room.gropId = "g301";
            final ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("room", room));
            // Drains the intents already started, so the wait below sees only those started by the
            // logout.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            EMChatManager.getInstance().reportDisconnected(code);
            final boolean[] welcome = new boolean[1];
            waitFor(() -> {
                Intent next;
                // Drains every started intent each poll and ORs the match into welcome, so the
                // welcome screen counts even when later intents follow it.
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    welcome[0] |= WelcomeLoginActivity.class.getName().equals(next.getComponent().getClassName());
                }
                return welcome[0] && main.isFinishing() && chat.isFinishing();
            });
            // Logout clears the stored doctor id and login flag, and the SDK helper's thread must
            // finish.
            assertEquals("", SPUtils.get(app, "doctorId", ""));
            assertEquals(false, SPUtils.get(app, "islogin", false));
            waitFor(() -> !running(MedicalHXSDKHelper.class));
        }
    }

    /** A chat sign-in the chat server refuses is told, and the SDK's thread is given back. */
    @Test
    public void refusedChatLoginSaysSo() {
        login();
        // An empty empassword makes the chat sign-in fail when the splash screen logs in.
        SPUtils.put(app, "empassword", "");
        open(SplashActivity.class, null);
        // Waits both for the failure toast and for no thread left in HXController, then checks the
        // stored sign-in flag is false.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("环信登录失败") && !running(HXController.class));
        assertEquals(false, SPUtils.get(app, "HXislogin", true));
    }

    /** Whether a thread is still inside the class's code, such as a callback left in a message loop. */
    private static boolean running(Class<?> cls) {
        // Scans every live thread's stack; prefix matching also counts inner and anonymous classes
        // such as Name$1.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(cls.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Controllers in the order their screens were built.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen; it is destroyed after the test, so its fragments leave EventBus. */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return screen(cls, intent).get();
    }

    private <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        // setup runs the screen through create, start and resume before it is recorded; the idle
        // runs what that posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        ShadowLooper.idleMainLooper();
        return c;
    }

    @After
    public void closeScreens() {
        // Walks backwards, so screens opened later are torn down before the ones under them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /** Opens a patient's chat as the doctor does: the Patients tab (once the home counts are in), then the room's row. */
    private ChatActivity openPatientChat(final String roomName) {
        login();
        ActivityController<MainActivity> controller = screen(MainActivity.class, new Intent(app, MainActivity.class));
        MainActivity main = controller.get();
        waitForHomeCounts(controller);
        main.findViewById(R.id.main_tab_patient).performClick();
        final View[] row = new View[1];
        // row is retried until the tab's adapter holds the room; the view goes through an array
        // because a lambda can only capture effectively final locals.
        waitFor(() -> (row[0] = row((ListView) main.findViewById(R.id.patient_message_list), roomName)) != null);
        row[0].findViewById(R.id.circle_message_font).performClick();
        Intent intent = nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return open(ChatActivity.class, intent);
    }

    private static View row(ListView list, String roomName) {
        // Tolerates a missing list or adapter by returning null, which keeps the waitFor polling.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Matches on the adapter's ChatRoom items by roomName and builds a fresh row view with
            // getView, so the room need not be laid out on screen.
            if (item instanceof ChatRoom && roomName.equals(((ChatRoom) item).roomName)) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    /** A tool page started with the intent, whose page navigates to a marker URL; the page's activity once it has finished. */
    private ShadowActivity pageNavigates(Intent intent, String marker) {
        ChatWebActivity web = open(ChatWebActivity.class, intent);
        ((CustomWebView) web.findViewById(R.id.chat_web_webview)).load(server.url() + "/medical_wap/" + marker, null);
        waitFor(web::isFinishing);
        return shadowOf(web);
    }

    /** The texts of the chat's message rows. */
    private static List<String> messages(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so every message counts, not only those on
            // screen.
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static EMMessage patientSays(String groupId, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom("patient");
        // The receipt is the group id, which is how a message is routed to its room's
        // conversation.
        message.setReceipt(groupId);
        message.addBody(new TextMessageBody(text));
        return message;
    }

    private static EMConversation conversation(String groupId) {
        return EMChatManager.getInstance().getConversation(groupId);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Depth-first; returns the first exact match, or null when none exists.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
