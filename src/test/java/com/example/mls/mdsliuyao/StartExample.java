/*
 * Runs the app's start path once and records what it shows. With the local server up, storage
 * access granted and the consent flag already written, it launches the activity named by the
 * package's launch intent and follows the intent that activity starts. It builds that screen
 * visible and waits until the server has seen a version query. It then prints every visible text
 * of the screen's view tree, with an empty field's hint in brackets, and draws the decor view into
 * a PNG. Native graphics mode makes the drawing produce real pixels, and the server is stopped in
 * finally even when a step fails.
 */
package com.example.mls.mdsliuyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.LocalServer;

/**
 * The start example (README "Start"): starts the local server, launches Welcome with the consent
 * given, follows it to the screen it opens, prints that screen's visible texts and writes a PNG
 * of it to target/screens/main.png. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")  // tall enough for the whole main screen
public class StartExample {

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            StartSupport.storage(true);
            // Writes the consent flag ahead of time; StartTest shows that without it Welcome opens
            // the consent screen instead of going on.
            RuntimeEnvironment.getApplication().getSharedPreferences("app_liuyao_set", 0)
                    .edit().putBoolean("ly_pravcy", true).commit();
            // the launcher the manifest names (Welcome)
            Context app = RuntimeEnvironment.getApplication();
            // Resolves the launcher from the manifest rather than naming Welcome, so the example
            // follows whatever the manifest declares.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity welcome = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            // waitForStarted idles the main looper until Welcome records the start of its next
            // screen, failing after 15 seconds.
            Intent next = StartSupport.waitForStarted(welcome);
            Class<? extends Activity> type = activityClass(next);
            // visible() attaches the window so the decor view gets laid out and can be drawn.
            Activity screen = Robolectric.buildActivity(type, next).setup().visible().get();
            // the version check's answer (the server holds the installed version: no offer)
            StartSupport.waitFor(() -> server.received.stream().anyMatch(r -> r.contains("query_version")));

            System.out.println(welcome.getClass().getSimpleName() + " opened " + type.getSimpleName() + "; its visible texts:");
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            File png = new File("target/screens/main.png");
            // mkdirs also succeeds quietly when the directory already exists.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                picture(root).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            // Stopping here frees the server even when an assertion or the file write fails.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit; a missing component throws, and an unknown class name
        // throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    static void printTexts(View v) {
        // An invisible or gone view is skipped together with all of its descendants.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty text shows the hint in brackets, and an empty text without a hint prints
            // nothing.
            if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Visits children depth first in child order, so the printed lines follow the layout's
            // order.
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }

    static Bitmap picture(View root) {
        // Falls back to 480×800 when the view has no size yet, because createBitmap rejects a zero
        // width or height.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
