/*
 * Drives the menu screen and the personal-centre screen against a local server, clicking each row
 * and checking which screen class the click starts. Every test begins logged out, with storage
 * mounted and access granted, and with the server reporting version 1 ("1.0"). Rows that need a
 * login therefore start ULogin until StartSupport.login signs in a user the server holds; after
 * that, the same rows open their own screens. The update check and the logout row get their answer
 * back on the main looper, so those tests wait for the toast or the titled dialog before
 * asserting.
 */
package com.example.mls.mdsliuyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.garrovia.ShareActivity;
import app.net.LoginManager;
import com.example.mls.mdsliuyao.Xl.XlListView;
import com.example.mls.mdsliuyao.artic.ArticListView;
import com.example.mls.mdsliuyao.cs.CSMainActivity;
import com.example.mls.mdsliuyao.cs.CsListShowForm;
import com.example.mls.mdsliuyao.member.Donator;
import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;
import com.example.mls.mdsliuyao.pp.GuaListActivity;
import com.example.mls.mdsliuyao.pp.PPHistoryListForm;
import com.example.mls.mdsliuyao.pp.SetForm;
import com.example.mls.mdsliuyao.us.FAQListForm;
import com.example.mls.mdsliuyao.us.FkView;
import com.example.mls.mdsliuyao.us.NoteListView;
import com.example.mls.mdsliuyao.us.PracticeListView;
import com.example.mls.mdsliuyao.us.SelfView;
import com.example.mls.mdsliuyao.us.ULogin;
import com.example.mls.mdsliuyao.us.ZhuXiaoForm;
import stubs.server.LocalServer;
import stubs.server.StartEndpoints;

/**
 * The menu (MainPopActivity) and the personal centre (SelfOpForm): every item opens its screen,
 * the login screen first where the code asks for a login; the update check; the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSelfOpTest {

    /**
     * Shared by every test of the class; it records the requests it receives in received and the
     * accounts it accepts in users.
     */
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        // One server for the whole class, so its users persist between tests; each test that logs
        // in uses its own phone number.
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        StartSupport.storage(true);
        // Resets the reported version before each test because the update-check test raises it to
        // 3, and a later test must not see that offer.
        StartEndpoints.setVersion(server, 1, "1.0", "");
        // Starts each test logged out, so rows that need a login lead to ULogin until a test logs
        // in itself.
        LoginManager.logout(RuntimeEnvironment.getApplication());
    }

    /** Clicks the item on a new screen of that class and returns the class of the screen it starts. */
    static String opens(Class<? extends Activity> screen, int item) {
        // setup() runs the activity through create, start and resume, so the views and their click
        // listeners exist before the click.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        a.findViewById(item).performClick();
        // Robolectric records a started activity instead of launching it; this pops the oldest
        // recorded start and is null when the click started nothing.
        Intent next = shadowOf(a).getNextStartedActivity();
        // A null is passed on unchanged, so assertOpens fails by showing the expected name against
        // null.
        return next == null ? null : StartSupport.startedClass(next);
    }

    static void assertOpens(Class<?> expected, Class<? extends Activity> screen, int item) {
        // Compares names because opens reads the class name from the intent's component rather
        // than loading the class.
        assertEquals(expected.getName(), opens(screen, item));
    }

    @Test
    public void menuItemsOpenTheirScreensWithTheLoginFirstWhereAsked() {
        Class<MainPopActivity> pop = MainPopActivity.class;
        assertOpens(GuaListActivity.class, pop, R.id.main_pop_item_collection_ll);
        assertOpens(XlListView.class, pop, R.id.main_pop_item_xlyz_ll);
        assertOpens(FAQListForm.class, pop, R.id.main_pop_item_faq_ll);
        assertOpens(UpdateHuiyuanNote.class, pop, R.id.main_pop_item_member_ll);
        // While logged out, the share, practice and service rows lead to the login screen instead
        // of their own screens.
        assertOpens(ULogin.class, pop, R.id.main_pop_item_share_ll);
        assertOpens(ULogin.class, pop, R.id.main_pop_item_practice_ll);
        assertOpens(ULogin.class, pop, R.id.main_pop_item_cs_ll);

        // Logs in through the real login screen; the same three rows are then clicked again and
        // must open their own screens.
        StartSupport.login(server, "13900000011", "pass1234");
        assertOpens(ShareActivity.class, pop, R.id.main_pop_item_share_ll);
        assertOpens(PracticeListView.class, pop, R.id.main_pop_item_practice_ll);
        assertOpens(CSMainActivity.class, pop, R.id.main_pop_item_cs_ll);
    }

    @Test
    public void shareActivitySharesTheAppsDownloadAddress() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // ShareActivity starts the chooser while it is being set up, so the chooser is the first
        // recorded start.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT, so the text is read from the
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the path suffix is checked, so the host part of the address may differ.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/mds_paipan/apk/mds_paipan.apk"));
        // The activity finishes as soon as it hands off to the chooser, so it leaves no screen of
        // its own.
        assertTrue(share.isFinishing());
    }

    @Test
    public void personalCentreRowsOpenTheirScreensWithTheLoginFirstWhereAsked() {
        Class<SelfOpForm> self = SelfOpForm.class;
        assertOpens(GuaListActivity.class, self, R.id.sel_op_view_collection_ll);
        assertOpens(SetForm.class, self, R.id.sel_op_view_set_ll);
        assertOpens(PPHistoryListForm.class, self, R.id.sel_op_view_history_ll);
        assertOpens(NoteListView.class, self, R.id.sel_op_view_note_ll);
        assertOpens(XlListView.class, self, R.id.sel_op_view_xlyz_ll);
        assertOpens(Donator.class, self, R.id.sel_op_view_donator_ll);
        assertOpens(About.class, self, R.id.sel_op_view_about_ll);
        assertOpens(ZhuXiaoForm.class, self, R.id.sel_op_view_zhuxiao_ll);
        // These six rows need a login; the first eight open their screens while logged out.
        assertOpens(ULogin.class, self, R.id.sel_op_view_share_ll);
        assertOpens(ULogin.class, self, R.id.sel_op_view_excise_ll);
        assertOpens(ULogin.class, self, R.id.sel_op_view_self_ll);
        assertOpens(ULogin.class, self, R.id.sel_op_view_future_ll);
        assertOpens(ULogin.class, self, R.id.sel_op_view_fk_ll);
        assertOpens(ULogin.class, self, R.id.sel_op_view_exit_ll);

        // A different number from the menu test, so the server account added for this test is its
        // own.
        StartSupport.login(server, "13900000012", "pass1234");
        assertOpens(ArticListView.class, self, R.id.sel_op_view_share_ll);
        assertOpens(PracticeListView.class, self, R.id.sel_op_view_excise_ll);
        assertOpens(SelfView.class, self, R.id.sel_op_view_self_ll);
        assertOpens(CsListShowForm.class, self, R.id.sel_op_view_future_ll);
        assertOpens(FkView.class, self, R.id.sel_op_view_fk_ll);
        // A fresh form for the back icon, because the forms built inside opens were never closed.
        SelfOpForm form = Robolectric.buildActivity(SelfOpForm.class).setup().get();
        form.findViewById(R.id.sel_op_view_back_iv).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewerVersion() {
        // Logged out here, so the update row needs no login.
        SelfOpForm form = Robolectric.buildActivity(SelfOpForm.class).setup().get();
        form.findViewById(R.id.sel_op_view_update_ll).performClick();
        // The answer comes back through the looper; waitFor idles it until the up-to-date toast
        // appears, or fails after 15 seconds.
        StartSupport.waitFor(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        // Confirms that the toast came from an actual request to the version endpoint.
        assertTrue(server.received.contains("GET /mds_liuyao_paipan/api/query_version_query.php"));

        // Raises the reported version to 3, above the version 1 that gave the up-to-date toast, so
        // the same click now offers an update.
        StartEndpoints.setVersion(server, 3, "3.0", "新的卦例");
        form.findViewById(R.id.sel_op_view_update_ll).performClick();
        AlertDialog offer = StartSupport.waitForDialog("发现新版本");
        // The offer's message carries the version name the server reported.
        assertTrue(shadowOf(offer).getMessage().toString().contains("3.0"));
    }

    @Test
    public void exitRowLogsOutAfterAsking() {
        // Logs in first; while logged out, this row opens ULogin instead of asking.
        StartSupport.login(server, "13900000013", "pass1234");
        SelfOpForm form = Robolectric.buildActivity(SelfOpForm.class).setup().get();
        android.view.ViewGroup row = form.findViewById(R.id.sel_op_view_exit_ll);
        // the row's one label is the one the code fills, so "退出登录" shows once
        assertEquals(1, row.getChildCount());
        // The only child is the label the code fills, which rules out a second static label
        // repeating the text.
        assertSame(row.getChildAt(0), form.findViewById(R.id.sel_op_view_exit_tv));
        assertEquals("退出登录", ((android.widget.TextView) row.getChildAt(0)).getText().toString());
        form.findViewById(R.id.sel_op_view_exit_ll).performClick();
        // The confirmation dialog's title must read as an empty string; waitForDialog compares
        // String.valueOf(title) with "".
        AlertDialog ask = StartSupport.waitForDialog("");
        // press also idles the looper, because the button's listener runs through the dialog's
        // handler.
        StartSupport.press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.checkLogin(form));
        // After logging out, the form closes itself.
        assertTrue(form.isFinishing());
    }
}
