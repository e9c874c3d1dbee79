package com.valrafen.medical.medical_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valrafen.medical.medical_android.system.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, under Robolectric as the app's host: the stand-in server on
 * port 8089 (-Dport=N for another), the app pointed at it, SplashActivity launched and each screen it
 * opens followed; prints the screen it lands on and writes a screenshot to target/screen.png.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port comes from -Dport and defaults to 8089. medical.server must be set before any
        // screen is built so the app's urls use this server.
        StubServer server = StubServer.start(Integer.getInteger("port", 8089));
        System.setProperty("medical.server", server.url());
        System.out.println("stand-in server at " + server.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This follows screens for about 5 s: 50 rounds of 100 ms. Each round runs the main looper
        // and opens the activity started last, and only the newest screen is kept.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
            }
            Thread.sleep(100);
        }
        // The window is laid out at a fixed 720 × 1280 before drawing, which gives the screenshot
        // that size.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the write throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("landed on " + screen.getClass().getName());
        System.out.println("it shows " + AppTest.texts(decor));
        System.out.println("screenshot " + png.getAbsolutePath());
        server.stop();
    }
}
