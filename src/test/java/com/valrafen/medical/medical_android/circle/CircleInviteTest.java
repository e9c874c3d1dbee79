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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleChoseFiltWayActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleContectListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 4 and 5: inviting doctors from the phone's contacts by SMS, and through WeChat. */
public class CircleInviteTest extends AppTest {

    /** The phone's contacts provider, holding three people (sorted by name as asked). */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] people = {{1, "李四", "139 0000 1111", 0}, {2, "王五", "13700002222", 0}, {3, "张三", "138-0013-8000", 0}};
            for (Object[] person : people) {
                cursor.addRow(person);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsListWithIndexSearchAndSmsInvitation() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        login();
        Activity way = start(CircleChoseFiltWayActivity.class, new Intent(app, CircleChoseFiltWayActivity.class));
        way.findViewById(R.id.contect).performClick();
        Intent intent = nextStarted();
        assertEquals(CircleContectListActivity.class.getName(), intent.getComponent().getClassName());
        Activity contacts = start(CircleContectListActivity.class, intent);
        ListView list = (ListView) contacts.findViewById(R.id.contect_list);
        waitFor(() -> names(list).size() == 3);
        assertEquals(Arrays.asList("李四", "王五", "张三"), names(list));
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        List<Object> letters = Arrays.asList(index.getSections());
        assertEquals(26, letters.size());
        assertEquals(1, index.getPositionForSection(letters.indexOf("W")));
        assertEquals(2, index.getPositionForSection(letters.indexOf("Z")));

        EditText search = (EditText) contacts.findViewById(R.id.circle_friend_search);
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("张三"), names(list));
        // an empty search lists every contact again, once
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(list).size() >= 3);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("李四", "王五", "张三"), names(list));

        list.getAdapter().getView(2, null, list).findViewById(R.id.contect_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认发送短信吗？"));
        confirm.findViewById(R.id.dialog_utils_sure).performClick();
        waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject invite = server.store.table("invites").get(0);
        assertEquals("13800138000", invite.getString("phoneNo"));
        assertEquals("101", invite.getString("sourceID"));
    }

    @Test
    public void wechatInviteSharesTheServersTextAndMomentsEarnsPoints() throws Exception {
        login();
        Activity way = start(CircleChoseFiltWayActivity.class, new Intent(app, CircleChoseFiltWayActivity.class));
        String text = server.store.table("tips").get(0).getString("docInviteDoc");

        way.findViewById(R.id.weichat).performClick();
        AlertDialog share = shareDialog(null);
        assertEquals(Arrays.asList("微信好友", "微信朋友圈"), Arrays.asList(shadowOf(share).getItems()));
        shadowOf(share).clickOnItem(0);
        String log = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(log, log.contains("share to Wechat: title=王医生") && log.contains("text=" + text)
                && log.contains("sourceId=101"));
        ShadowLooper.idleMainLooper();
        assertTrue(server.store.table("tasks").isEmpty());

        way.findViewById(R.id.weichat).performClick();
        shadowOf(shareDialog(share)).clickOnItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.point) != null);
        assertEquals("+10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.point)).getText().toString());
        assertEquals("101", server.store.table("tasks").get(0).getString("doctorId"));
    }

    private static AlertDialog shareDialog(AlertDialog old) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != old);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contect_name)).getText().toString());
        }
        return names;
    }
}
