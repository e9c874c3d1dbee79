/*
 * Drives the circle's invite screens end to end against the test server. A stub contacts provider
 * supplies three people, and the contact list is checked for its letter index, its search and its
 * SMS invite. The WeChat path is checked for what it shares and for the points that only a moments
 * share earns. Results are read back from the server's invites and tasks tables. The row and text
 * helpers come from CircleMessageTest through its static import, and shareDialog waits for each
 * new share dialog.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleChoseFiltWayActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleContectListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;

import static com.valrafen.medical.medical_android.circle.CircleMessageTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 4 and 5: inviting doctors from the phone's contacts by SMS, and through WeChat. */
public class CircleInviteTest extends AppTest {

    /** The phone's contacts: three people. */
    public static class Contacts extends ContentProvider {
        /**
         * Every query gets the same three rows whatever its selection or sort. Each row has four
         * values for the columns in order, so a projection of any other width makes
         * MatrixCursor.addRow throw.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The three numbers are written with spaces, plain and with dashes, so the invite can
            // show that separators are dropped: 张三's 138-0013-8000 reaches the server as
            // 13800138000.
            cursor.addRow(new Object[]{1, "李四", "139 0000 1111", 0});
            cursor.addRow(new Object[]{2, "王五", "13700002222", 0});
            cursor.addRow(new Object[]{3, "张三", "138-0013-8000", 0});
            return cursor;
        }

        /**
         * Only query matters here; the other operations are inert so the provider can be
         * registered.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsListWithIndexSearchAndSmsInvitation() throws Exception {
        // Registered under the contacts authority before the screens start, so the list activity's
        // contact query lands on this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        login();
        Activity way = start(CircleChoseFiltWayActivity.class, new Intent(app, CircleChoseFiltWayActivity.class));
        way.findViewById(R.id.contect).performClick();
        // The contacts button sends an intent, and the list activity is started from that intent.
        Activity contacts = start(CircleContectListActivity.class, nextStarted());
        ListView list = (ListView) contacts.findViewById(R.id.contect_list);
        List<String> all = Arrays.asList("李四", "王五", "张三");
        // The names are polled until they match, in the order the provider gave them.
        waitFor(() -> names(list, R.id.contect_name).equals(all));
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // Sections are looked up by letter rather than by index. 王五 is row 1 and 张三 row 2, so W
        // must map to 1 and Z to 2.
        List<Object> letters = Arrays.asList(index.getSections());
        assertEquals(Arrays.asList(1, 2), Arrays.asList(index.getPositionForSection(letters.indexOf("W")),
                index.getPositionForSection(letters.indexOf("Z"))));

        EditText search = (EditText) contacts.findViewById(R.id.circle_friend_search);
        // Typing alone does not filter; the search action does, and it filters at once, since the
        // next assertion runs without waiting.
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("张三"), names(list, R.id.contect_name));
        // an empty search lists every contact again, once
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(list, R.id.contect_name).size() > 1);
        // Draining the main looper after the full list first appears lets any second reload land,
        // so a duplicated list would fail the next check.
        ShadowLooper.idleMainLooper();
        assertEquals(all, names(list, R.id.contect_name));

        // Row 2 is 张三, whose dashed number is the one checked on the server.
        list.getAdapter().getView(2, null, list).findViewById(R.id.contect_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认发送短信吗？", text(confirm.getWindow().getDecorView(), R.id.dialog_utils_msg));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject invite = server.store.table("invites").get(0);
        assertEquals("13800138000", invite.getString("phoneNo"));
        // The invite's source is 101, the same id the WeChat share and its task carry below.
        assertEquals("101", invite.getString("sourceID"));
    }

    @Test
    public void wechatInviteSharesTheServersTextAndMomentsEarnsPoints() throws Exception {
        login();
        Activity way = start(CircleChoseFiltWayActivity.class, new Intent(app, CircleChoseFiltWayActivity.class));
        // The WeChat button opens a share dialog whose two items pick friends or moments.
        way.findViewById(R.id.weichat).performClick();
        AlertDialog share = shareDialog(null);
        assertEquals(Arrays.asList("微信好友", "微信朋友圈"), Arrays.asList(shadowOf(share).getItems()));
        shadowOf(share).clickOnItem(0);
        // The share is seen through the first ShareSDK log entry, which must carry 王医生 as title,
        // the server's docInviteDoc tip as text and 101 as source id.
        String log = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        String text = server.store.table("tips").get(0).getString("docInviteDoc");
        assertTrue(log, log.contains("share to Wechat: title=王医生") && log.contains("text=" + text + ",")
                && log.contains("sourceId=101"));
        // After the looper is drained the tasks table is still empty, so a share to friends
        // records no task.
        ShadowLooper.idleMainLooper();
        assertTrue(server.store.table("tasks").isEmpty());

        way.findViewById(R.id.weichat).performClick();
        // shareDialog is given the first dialog so it waits for a fresh one rather than returning
        // the old one; item 1 is moments.
        shadowOf(shareDialog(share)).clickOnItem(1);
        // Polled until a dialog with a point view is up. It shows +10, and the server then holds a
        // task for doctor 101.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.point) != null);
        assertEquals("+10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.point));
        assertEquals("101", server.store.table("tasks").get(0).getString("doctorId"));
    }

    private static AlertDialog shareDialog(AlertDialog old) {
        // A null old accepts any alert dialog; otherwise the wait holds until a different one has
        // been shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != old);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
