/*
 * Checks the circle's time line tab: its web view loads the poster page with the app flag and
 * doctor id, and the page's file chooser offers camera, gallery and cancel. Every chooser outcome
 * is recorded in one list through the page's callback. Cancelling or a refused camera adds null,
 * and a picked image adds the path of a scaled JPEG copy. Native graphics mode makes the bitmap
 * encode and decode produce real sizes. The Media provider answers the media store call made in
 * the camera step.
 */
package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.*;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 6: the time line tab's page and its file chooser. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTimeLineTest extends AppTest {

    /** The media store's file scan, which Android runs on a camera's file:// output: it keeps the uri. */
    public static class Media extends CircleInviteTest.Contacts {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void timeLinePageLoadsAndItsFileChooserReturnsAScaledCopy() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.main_tab_circle).performClick();
        // Each tab click is followed by draining the looper so the next view exists before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_circle_time_line).performClick();
        ShadowLooper.idleMainLooper();
        XWalkView page = (XWalkView) main.findViewById(R.id.time_line_webview);
        waitFor(() -> page.getUrl() != null);
        Uri url = Uri.parse(page.getUrl());
        assertEquals("/medical_wap/doctor/poster/index", url.getPath());
        // isApp must be true and doctorId 101.
        assertEquals(Arrays.asList("true", "101"), Arrays.asList(url.getQueryParameter("isApp"), url.getQueryParameter("doctorId")));

        List<Uri> got = new ArrayList<>();
        Dialog chooser = chooser(page, got);
        assertTrue(texts(chooser.getWindow().getDecorView()).containsAll(Arrays.asList("拍照", "从相册选择", "取消")));
        chooser.getWindow().findViewById(R.id.pic_cancel).performClick();
        // Cancel hands the callback a single null.
        assertEquals(Arrays.asList((Uri) null), got);
        // no SD card: the camera is refused and the page's file input released
        chooser(page, got).getWindow().findViewById(R.id.tack_pic).performClick();
        assertEquals("SD卡不存在，不能拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(null, null), got);

        // Mounting the SD card and registering Media lets the camera path go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        chooser(page, got).getWindow().findViewById(R.id.tack_pic).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is asked to write a .jpg. No result comes back for it, so got still holds two
        // entries.
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));

        chooser(page, got).getWindow().findViewById(R.id.chose_pic).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 3000 by 2000 PNG is written as the picked image.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result is delivered to MainActivity through its shadow, as a file uri.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the page gets the path of a JPEG copy, its long side scaled to 1280 or less
        File copy = new File(got.get(2).toString());
        // The third callback entry is the copy's path, a different file from the picked one.
        assertFalse(copy.equals(picked));
        byte[] jpeg = Files.readAllBytes(copy.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded. 3000 by 2000 comes back as 750 by 500, a quarter per side;
        // half would leave the long side at 1500, above 1280.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals(Arrays.asList("image/jpeg", 750, 500), Arrays.asList(options.outMimeType, options.outWidth, options.outHeight));
    }

    private static Dialog chooser(XWalkView page, List<Uri> got) {
        // The previous latest dialog is kept so the check below can tell that a new one opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // got::add is the page's value callback, so each chooser outcome appends one entry.
        page.openFileChooser(got::add, "image/*", "");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
