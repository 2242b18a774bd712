package com.example.mls.mdsliuyao.member;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import app.flags.FeatureFlags;
import app.garrovia.CalcState;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.ServerApi;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.ULogin;
import com.example.mls.mdsliuyao.us.ZhuXiaoForm;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the profile and membership tests share: a clean app state, login through ULogin, waiting. */
public final class MemberTestSupport {

    /**
     * Static helpers only.
     */
    private MemberTestSupport() {
    }

    /** Clears the app's static state between tests and makes the storage folders the app expects. */
    public static void resetApp() {
        // Statics survive between tests in one JVM; each starts from these values.
        CalcState.loggedIn = false;
        LoginManager.userId = "";
        LoginManager.password = "";
        LoginManager.dCode = 0;
        LoginManager.token = "";
        MemberAuth.memberState = 3;
        MemberAuth.loadCount = 0;
        FeatureFlags.pendingSync = false;
        FeatureFlags.showTips = false;
        FeatureFlags.debugMode = false;
        UpdateHuiyuanNote.wxPayPending = false;
        ZhuXiaoForm.accountCancelled = false;
        ServerApi.mirrorMode = 0;
        // the app keeps its files on the SD card (StoragePaths): mounted, with its folders
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "mds_liuyao/dbs").mkdirs();
        new File(sd, "mds_liuyao/temp").mkdirs();
        new File(sd, "mds_paipan/dbs").mkdirs();
    }

    /** Logs in through the login screen as a user types it; fails when the login does not end. */
    public static void login(String phone, String password) {
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ulogin_uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.ulogin_pwd_et)).setText(password);
        login.findViewById(R.id.ulogin_login_btn).performClick();
        await(login::isFinishing);
        // The finished login activity still serves as the Context for the check.
        assertTrue(LoginManager.checkLogin(login));
    }

    /** Runs the main looper until the condition holds (network replies come from worker threads). */
    public static void await(BooleanSupplier done) {
        com.example.mls.mdsliuyao.Screens.waitFor(done);
        // One more idle after the condition so callbacks posted alongside the reply also run.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for this toast text to be the latest one. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(Activity a, int id) {
        // performClick returns false when no click listener is set, so a view without a handler
        // fails here.
        assertTrue(a.findViewById(id).performClick());
    }
}
