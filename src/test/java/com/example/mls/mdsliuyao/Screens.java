package com.example.mls.mdsliuyao;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Waiting in tests for what a screen's worker thread hands back to the main looper. */
public final class Screens {

    /** Idles the main looper until the worker thread's answer has been handled. */
    public static void waitFor(BooleanSupplier done) {
        // The 15-second ceiling makes an answer that never comes fail the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check runs whatever the worker has posted so far.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // A short sleep leaves the worker time to answer without a busy spin.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Intent waitForStarted(Activity a) {
        // getNextStartedActivity removes the intent it returns, so the first one seen is kept in
        // the array for the caller.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    public static AlertDialog waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lays the screen out as the device would and checks that each view gets room to be seen and tapped. */
    public static void assertLaidOutWithRoom(Activity a, int... ids) {
        View root = a.getWindow().getDecorView();
        // A fixed 480 x 800 px layout: a view left with zero width or height fails, naming its
        // resource.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (int id : ids) {
            View v = a.findViewById(id);
            assertTrue(a.getResources().getResourceEntryName(id) + " is " + v.getWidth() + " px wide",
                    v.getWidth() > 0 && v.getHeight() > 0);
        }
    }
}
