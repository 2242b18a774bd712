/*
 * Gathers the helpers shared by the start, menu and example tests. They prepare external storage
 * and its access mode, wait through Screens for work handed back to the main looper, match a
 * dialog by its title, press dialog buttons, log in through the real login screen, and read the
 * class an intent targets. Every waiting helper idles the main looper in a loop until its
 * condition holds or 15 seconds pass. Any step that sends work to another thread must therefore be
 * followed by one of them before asserting.
 */
package com.example.mls.mdsliuyao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.example.mls.mdsliuyao.us.ULogin;
import stubs.server.LocalServer;

/** Storage, waiting and starting helpers the start part's tests share. */
final class StartSupport {

    /**
     * Only static helpers; no instances are made.
     */
    private StartSupport() {
    }

    /** Mounts Robolectric's external storage and gives or refuses all-files access (SDK 30+). */
    static void storage(boolean granted) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Environment.isExternalStorageManager looks at the first external directory
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // Sets the app-op mode for this app's uid and package; MODE_ERRORED makes the access check
        // report a refusal.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(92,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static void waitFor(BooleanSupplier done) {
        Screens.waitFor(done);
    }

    static Intent waitForStarted(Activity a) {
        return Screens.waitForStarted(a);
    }

    static AlertDialog waitForDialog(String title) {
        // All three conditions must hold: a latest dialog exists, it is showing, and its title
        // matches. A null title becomes "null" through String.valueOf, so "" matches only a title
        // set to empty text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a dialog button (its listener runs through the dialog's handler). */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the looper so the queued click listener has run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the login screen as a user the local server holds. */
    static void login(LocalServer server, String phone, String password) {
        // Adds the account only when it is missing, so logging in twice with one number in a class
        // does not add it again.
        if (server.users.get(phone) == null) server.users.add(phone, password);
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ulogin_uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.ulogin_pwd_et)).setText(password);
        login.findViewById(R.id.ulogin_login_btn).performClick();
        // The login screen finishes only after the server accepts, so a wrong password makes this
        // time out after 15 seconds.
        waitFor(login::isFinishing);
    }

    static String startedClass(Intent intent) {
        // Works only for explicit intents; with no component set, getComponent() returns null and
        // this throws.
        return intent.getComponent().getClassName();
    }
}
