package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 6: the time line tab's page and its file chooser. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTimeLineTest extends AppTest {

    /** The media store's file scan (Android asks it for a camera's file:// output), keeping the file's uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void timeLinePageLoadsAndItsFileChooserReturnsAScaledCopy() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_tab_circle).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_circle_time_line).performClick();
        ShadowLooper.idleMainLooper();
        XWalkView page = (XWalkView) main.findViewById(R.id.time_line_webview);
        waitFor(() -> page.getUrl() != null);
        Uri url = Uri.parse(page.getUrl());
        assertEquals("/medical_wap/doctor/poster/index", url.getPath());
        assertEquals("true", url.getQueryParameter("isApp"));
        assertEquals("101", url.getQueryParameter("doctorId"));

        List<Uri> got = new ArrayList<>();
        Dialog chooser = chooser(page, got);
        assertTrue(texts(chooser.getWindow().getDecorView()).containsAll(Arrays.asList("拍照", "从相册选择", "取消")));
        chooser.getWindow().findViewById(R.id.pic_cancel).performClick();
        assertEquals(Arrays.asList((Uri) null), got);

        // no SD card: the camera is refused and the page's file input released
        got.clear();
        chooser(page, got).getWindow().findViewById(R.id.tack_pic).performClick();
        assertEquals("SD卡不存在，不能拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList((Uri) null), got);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        got.clear();
        chooser(page, got).getWindow().findViewById(R.id.tack_pic).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(shot, 3000, 2000);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertScaledCopy(got, shot, 750, 500);

        got.clear();
        chooser(page, got).getWindow().findViewById(R.id.chose_pic).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = picture(new File(app.getFilesDir(), "picked.png"), 1600, 1200);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertScaledCopy(got, picked, 800, 600);
    }

    private static Dialog chooser(XWalkView page, List<Uri> got) {
        Dialog before = ShadowDialog.getLatestDialog();
        page.openFileChooser(got::add, "image/*", "");
        ShadowLooper.idleMainLooper();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser != before && chooser.isShowing());
        return chooser;
    }

    private static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The page got one path: a JPEG copy, not the original, scaled to width x height. */
    private static void assertScaledCopy(List<Uri> got, File original, int width, int height) {
        assertEquals(1, got.size());
        File copy = new File(got.get(0).toString());
        assertTrue(copy.exists() && !copy.equals(original));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }
}
