/*
 * Drives the app's account screens under Robolectric against one LocalServer that runs for the
 * whole class. The forms are filled with captchas, SMS codes and stored users read straight from
 * the server's state. The server and its user table outlive each test, so every test that touches
 * an account uses its own phone number. setUp logs the app out and empties the session cookie, so
 * each test starts signed out. Each screen-to-screen hop is followed by building the next activity
 * from the Intent the previous one started. The token test builds several signed queries from one
 * ServerApi and checks them against the server's rules directly, without sending them.
 */
package com.example.mls.mdsliuyao.us;

import static com.example.mls.mdsliuyao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.garrovia.CalcState;
import app.net.LoginManager;
import app.net.ServerApi;
import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.TkNote;
import stubs.server.AccountEndpoints;
import stubs.server.LocalServer;
import stubs.server.Users;

/**
 * The account jobs through the real screens against the local server: register, log out and log
 * in, reset, change the password; then the token rules and the error messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Started once for the class, so users added by one test remain visible to the tests after it.
     */
    static LocalServer server;
    Application app;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Marks external storage as mounted so the directory created below can be reached.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // where the app keeps its d_code file (shared with the sibling app)
        new File(Environment.getExternalStorageDirectory(), "mds_paipan/dbs").mkdirs();
        // Clearing both the stored login and the static cookie makes each test begin signed out,
        // whatever the previous test left behind.
        LoginManager.logout(app);
        ServerApi.sessionCookie = "";
    }

    // ---- jobs

    @Test
    public void withoutTheServerSettingTheAppReachesItsHostsOverHttps() {
        // Takes the property out for this test and keeps the old value for the finally block; the
        // local name hides the static server field inside this method.
        String server = System.clearProperty("mds.server");
        try {
            ServerApi api = new ServerApi(RuntimeEnvironment.getApplication());
            // Checks the three host fields of a ServerApi built while the property is absent.
            for (String host : new String[]{api.baseUrl, api.serverIp, api.fileServer}) {
                assertTrue(host, host.startsWith("https://"));
            }
        } finally {
            // Restores the property for the tests that run after this one.
            System.setProperty("mds.server", server);
        }
    }

    @Test
    public void newUserRegistersWithCaptchaSmsCodeAndPassword() {
        String phone = "13800000001";
        RegOp reg = Robolectric.buildActivity(RegOp.class).setup().get();
        // Waits until submit is enabled before toggling the terms, so the two assertions below see
        // the toggle's effect rather than startup state.
        waitFor(() -> reg.submitButton.isEnabled());
        reg.findViewById(R.id.reg_view_tk_ty_iv).performClick();  // terms not accepted
        assertFalse(reg.submitButton.isEnabled());
        // A second click accepts the terms again and re-enables submit.
        reg.findViewById(R.id.reg_view_tk_ty_iv).performClick();
        assertTrue(reg.submitButton.isEnabled());
        type(reg, R.id.reg_view_uid_et, phone);
        // The server exposes the captcha it last issued, so the test can type the right code.
        type(reg, R.id.reg_view_validate_img_code_et, server.lastCaptcha);
        reg.findViewById(R.id.reg_view_reg1_btn).performClick();
        // RegOp moves on only after the server accepts phone and captcha; the started Intent is
        // used to build RegOpPwd.
        Intent next = waitForStarted(reg);
        assertEquals(RegOpPwd.class.getName(), next.getComponent().getClassName());

        RegOpPwd pwd = Robolectric.buildActivity(RegOpPwd.class, next).setup().get();
        // The SMS code the server recorded for this phone; the assertions below show it also
        // becomes the account's first password.
        String sms = server.smsSent.get(phone);
        type(pwd, R.id.reg_pwd_wiew_sm_code_et, sms);
        pwd.findViewById(R.id.reg_pwd_view_submit_btn).performClick();
        // After registration succeeds, a dialog offers to change the password; its negative button
        // keeps the SMS code as the password and lets the screen finish.
        AlertDialog done = waitForDialog();
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 不修改
        // Runs the work the button click posted, so the finishing state is visible.
        ShadowLooper.idleMainLooper();
        assertTrue(pwd.isFinishing());

        Users.User user = server.users.get(phone);
        assertEquals(LocalServer.hash(sms), user.pwdHash);
        // The app keeps its login in the lyUULogin preferences: a flag, the phone and the password
        // hash rather than the plain password.
        SharedPreferences sp = app.getSharedPreferences("lyUULogin", 0);
        assertEquals("isLogon", sp.getString("loginFlag", ""));
        assertEquals(phone, sp.getString("mmbilel", ""));
        assertEquals(LocalServer.hash(sms), sp.getString("pwwdw", ""));
        // The token is the server user's pNum rendered as a string.
        assertEquals("" + user.pNum, LoginManager.token);
        assertTrue(LoginManager.checkLogin(app));
    }

    @Test
    public void userLogsOutAndLogsInAgainFromULogin() {
        String phone = "13800000002";
        // Seeds the account directly on the server, skipping registration.
        server.users.add(phone, "secret88");
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        // setUp logged out, so the screen starts with no login.
        assertFalse(LoginManager.checkLogin(app));
        login(login, phone, "secret88");
        waitFor(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginManager.checkLogin(app));
        assertEquals(LocalServer.hash("secret88"), app.getSharedPreferences("lyUULogin", 0).getString("pwwdw", ""));
        // the stored login signs requests the server accepts
        assertNotNull(server.users.checkToken(pairs(new ServerApi(app).getAdcQuery())));

        // After logout the signed query is null, so no request can be signed with the old login.
        LoginManager.logout(app);
        assertFalse(LoginManager.checkLogin(app));
        assertNull(new ServerApi(app).getAdcQuery());
    }

    @Test
    public void userResetsThePasswordFromReSetPwd() {
        String phone = "13800000003";
        server.users.add(phone, "forgotten");
        // The static resetType is set before the screen is built, so the screen starts in mode 1.
        ReSetPwd.resetType = 1;
        ReSetPwd reset = Robolectric.buildActivity(ReSetPwd.class).setup().get();
        waitFor(() -> reset.submitButton.isEnabled());
        type(reset, R.id.re_set_pwd_uid_et, phone);
        type(reset, R.id.re_set_pwd_captcha_et, server.lastCaptcha);
        reset.findViewById(R.id.re_set_pwd_submit_btn).performClick();
        Intent next = waitForStarted(reset);
        assertEquals(ResetPwdNext.class.getName(), next.getComponent().getClassName());

        ResetPwdNext sms = Robolectric.buildActivity(ResetPwdNext.class, next).setup().get();
        // As in registration, the SMS code becomes the new password, which the hash check below
        // confirms.
        String code = server.smsSent.get(phone);
        type(sms, R.id.pwd_retnext_wiew_sm_code_et, code);
        sms.findViewById(R.id.pwd_retnext_view_submit_btn).performClick();
        // The positive button leads on to UpdatePwd for choosing a different password.
        AlertDialog done = waitForDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 修改
        ShadowLooper.idleMainLooper();
        assertEquals(UpdatePwd.class.getName(),
                shadowOf(sms).getNextStartedActivity().getComponent().getClassName());

        assertEquals(LocalServer.hash(code), server.users.get(phone).pwdHash);
        // A successful reset also leaves the user logged in, and the stored login signs queries
        // the server accepts.
        assertTrue(LoginManager.checkLogin(app));
        assertNotNull(server.users.checkToken(pairs(new ServerApi(app).getAdcQuery())));
    }

    @Test
    public void loggedInUserSetsANewPasswordInUpdatePwd() {
        String phone = "13800000004";
        server.users.add(phone, "123456");
        // Logs in through ULogin so UpdatePwd has a signed-in user to act for.
        loginThroughScreen(phone, "123456");
        UpdatePwd upd = Robolectric.buildActivity(UpdatePwd.class).setup().get();
        type(upd, R.id.update_pwd_old_et, "123456");
        type(upd, R.id.update_pwd_new_et, "abcdef1");
        type(upd, R.id.update_pwd_confirm_et, "abcdef1");
        upd.findViewById(R.id.update_pwd_submit_btn).performClick();
        waitFor(upd::isFinishing);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server now holds the new password's hash, and the app's stored login still produces
        // tokens the server accepts.
        assertEquals(LocalServer.hash("abcdef1"), server.users.get(phone).pwdHash);
        assertNotNull(server.users.checkToken(pairs(new ServerApi(app).getAdcQuery())));
    }

    @Test
    public void termsPageShowsTheServersText() {
        RegOp reg = Robolectric.buildActivity(RegOp.class).setup().get();
        // The terms link starts TkNote, which is built from that Intent; the test waits until its
        // text equals the server's terms text.
        reg.findViewById(R.id.reg_view_tk_note_tv).performClick();
        Intent terms = shadowOf(reg).getNextStartedActivity();
        TkNote note = Robolectric.buildActivity(TkNote.class, terms).setup().get();
        waitFor(() -> AccountEndpoints.TERMS_TEXT.equals(note.noteView.getText().toString()));
    }

    // ---- token rules (notes E1 5.3), with the app's own counter

    @Test
    public void tokenMustMatchThePasswordAndClimbAboveTheLastOneSeen() {
        String phone = "13800000005";
        Users.User user = server.users.add(phone, "pw5555");
        loginThroughScreen(phone, "pw5555");
        // One ServerApi is used for every query so they share the app's counter; each getAdcQuery
        // call advances it whether or not the result is sent.
        ServerApi api = new ServerApi(app);
        Map<String, String> first = pairs(api.getAdcQuery());
        Map<String, String> skipped = pairs(api.getAdcQuery());   // built, never sent
        Map<String, String> third = pairs(api.getAdcQuery());

        // Order matters: first is accepted and becomes the last seen; third is higher, so it
        // passes although skipped was never sent; skipped is then below third and fails; third
        // again is no longer above the last seen and fails as a replay.
        assertSame(user, server.users.checkToken(first));
        assertSame(user, server.users.checkToken(third));        // gaps are fine
        assertNull(server.users.checkToken(skipped));             // below the last one seen
        assertNull(server.users.checkToken(third));               // replayed

        Map<String, String> forged = pairs(api.getAdcQuery());
        // Replaces the signature with one made from a wrong secret over the same u_dc_l value; the
        // server rejects it.
        forged.put("u_dc_s", LocalServer.hash("wrong" + forged.get("u_dc_l")));
        assertNull(server.users.checkToken(forged));
        Map<String, String> otherUser = pairs(api.getAdcQuery());
        // The same signature under another user id does not match that user.
        otherUser.put("u_id", "13899999999");
        assertNull(server.users.checkToken(otherUser));

        // Once the password changes on the server side, tokens the app builds from its old stored
        // hash no longer pass.
        user.pwdHash = LocalServer.hash("changed elsewhere");
        assertNull(server.users.checkToken(pairs(api.getAdcQuery())));
    }

    // ---- error messages

    @Test
    public void wrongCaptchaGivesTheCaptchaMessageAndANewCaptcha() {
        RegOp reg = Robolectric.buildActivity(RegOp.class).setup().get();
        waitFor(() -> reg.submitButton.isEnabled());
        // Keeps the issued captcha so that a code which surely differs can be typed.
        String shown = server.lastCaptcha;
        type(reg, R.id.reg_view_uid_et, "13800000006");
        // Picks 1111 when the issued code is 0000 and 0000 otherwise, so the typed code never
        // matches.
        type(reg, R.id.reg_view_validate_img_code_et, shown.equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.reg_view_reg1_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // On a wrong captcha the screen stays, its captcha field is cleared and no SMS is sent for
        // the number.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertEquals("", ((EditText) reg.findViewById(R.id.reg_view_validate_img_code_et)).getText().toString());
        assertNull(server.smsSent.get("13800000006"));
    }

    @Test
    public void aNewCaptchaLeavesSubmitOffWhileTheTermsAreNotAccepted() {
        RegOp reg = Robolectric.buildActivity(RegOp.class).setup().get();
        waitFor(() -> reg.submitButton.isEnabled());
        // This click withdraws acceptance of the terms.
        reg.findViewById(R.id.reg_view_tk_ty_iv).performClick();
        Object shown = reg.captchaImage.getDrawable();
        reg.findViewById(R.id.reg_view_validate_img_try_tv).performClick();
        // Waits until the refresh has replaced the image drawable; the refresh must not turn
        // submit back on while the terms are unaccepted.
        waitFor(() -> reg.captchaImage.getDrawable() != shown);
        assertFalse(reg.submitButton.isEnabled());
    }

    @Test
    public void registeredPhoneIsRefusedAtRegOp() {
        // The number is registered before the screen opens.
        server.users.add("13800000007", "pw7777");
        RegOp reg = Robolectric.buildActivity(RegOp.class).setup().get();
        waitFor(() -> reg.submitButton.isEnabled());
        type(reg, R.id.reg_view_uid_et, "13800000007");
        type(reg, R.id.reg_view_validate_img_code_et, server.lastCaptcha);
        reg.findViewById(R.id.reg_view_reg1_btn).performClick();
        waitFor(() -> "该手机号码已经被注册了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongSmsCodeGivesTheCodeMessageAndNoAccount() {
        String phone = "13800000008";
        RegOp reg = Robolectric.buildActivity(RegOp.class).setup().get();
        waitFor(() -> reg.submitButton.isEnabled());
        type(reg, R.id.reg_view_uid_et, phone);
        type(reg, R.id.reg_view_validate_img_code_et, server.lastCaptcha);
        reg.findViewById(R.id.reg_view_reg1_btn).performClick();
        RegOpPwd pwd = Robolectric.buildActivity(RegOpPwd.class, waitForStarted(reg)).setup().get();
        String sent = server.smsSent.get(phone);
        // As with the captcha, a code that cannot match the one sent.
        type(pwd, R.id.reg_pwd_wiew_sm_code_et, sent.equals("000000") ? "111111" : "000000");
        pwd.findViewById(R.id.reg_pwd_view_submit_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code creates no account and leaves the app signed out.
        assertNull(server.users.get(phone));
        assertFalse(LoginManager.checkLogin(app));
    }

    @Test
    public void wrongPasswordGivesThePasswordMessage() {
        server.users.add("13800000009", "right999");
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        login(login, "13800000009", "wrong999");
        waitFor(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // ULogin stays open on a failed login.
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.checkLogin(app));
    }

    @Test
    public void disabledAccountCannotLogIn() {
        // The disabled flag is set on the user object that add returns.
        server.users.add("13800000010", "pw101010").disabled = true;
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        login(login, "13800000010", "pw101010");
        waitFor(() -> "你的账号已被禁用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.checkLogin(app));
    }

    @Test
    public void refusedTokenSendsTheUserToTheLoginScreen() {
        String phone = "13800000011";
        Users.User user = server.users.add(phone, "pw111111");
        loginThroughScreen(phone, "pw111111");
        user.lastSeen = Long.MAX_VALUE - 1;                       // the app's counter is now stale
        // UpdatePwd's request carries a token the server refuses; that must send the app to
        // ULogin, clear CalcState.loggedIn and leave the password unchanged.
        UpdatePwd upd = Robolectric.buildActivity(UpdatePwd.class).setup().get();
        type(upd, R.id.update_pwd_old_et, "pw111111");
        type(upd, R.id.update_pwd_new_et, "pw222222");
        type(upd, R.id.update_pwd_confirm_et, "pw222222");
        upd.findViewById(R.id.update_pwd_submit_btn).performClick();
        Intent next = waitForStarted(upd);
        assertEquals(ULogin.class.getName(), next.getComponent().getClassName());
        assertFalse(CalcState.loggedIn);
        assertEquals(LocalServer.hash("pw111111"), user.pwdHash);
    }

    // ---- helpers

    void loginThroughScreen(String phone, String password) {
        // Used by the tests that need a signed-in user before opening another screen.
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        login(login, phone, password);
        waitFor(login::isFinishing);
        assertTrue(LoginManager.checkLogin(app));
    }

    /**
     * Fills both fields and presses login; the caller waits for the outcome.
     */
    static void login(ULogin login, String phone, String password) {
        type(login, R.id.ulogin_uid_et, phone);
        type(login, R.id.ulogin_pwd_et, password);
        ((Button) login.findViewById(R.id.ulogin_login_btn)).performClick();
    }

    /**
     * Sets the field's text directly, as if the user had typed it.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Splits a query string into its key/value pairs with the server's own parser, so tests can
     * check or alter single fields before calling checkToken.
     */
    static Map<String, String> pairs(String query) {
        Map<String, String> m = new HashMap<>();
        LocalServer.parsePairs(query, m);
        return m;
    }

}
