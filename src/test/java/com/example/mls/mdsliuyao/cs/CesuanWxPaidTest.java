/*
 * Runs one WeChat purchase against its own LocalServer. It logs in, fills the form through
 * CesuanTest.submitForm, switches WXAPIFactory to installed and orders the two-year reading with
 * the WeChat button. It then pauses CeSuanItem, sets the server to paid, delivers a pay result to
 * WXPayEntryActivity and resumes CeSuanItem, which confirms the order and opens ShowTwoYear.
 * tearDown clears the pending-sync flag, the paid flag and the installed flag, since they are
 * static.
 */
package com.example.mls.mdsliuyao.cs;

import com.example.mls.mdsliuyao.Screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import app.calendar.CsSettings;
import app.flags.FeatureFlags;
import app.net.LoginManager;
import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.ULogin;
import com.example.mls.mdsliuyao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import stubs.server.CesuanEndpoints;
import stubs.server.LocalServer;

/**
 * A reading paid with WeChat: the WeChat stand-in's test setter lets it send the request, the
 * pay result comes back through WXPayEntryActivity, and CeSuanItem confirms the order on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class CesuanWxPaidTest {

    /**
     * A server for this class alone, so its first order is the one this test makes.
     */
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        FeatureFlags.pendingSync = false;
        CesuanEndpoints.setPaidForTest(server, false);
        WXAPIFactory.setInstalledForTest(false);
    }

    @Test
    public void aWechatPaymentIsConfirmedWhenTheScreenResumes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "mds_paipan/dbs").mkdirs();
        LoginManager.logout(RuntimeEnvironment.getApplication());
        server.users.add("13911110001", "pw0001");
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ulogin_uid_et)).setText("13911110001");
        ((EditText) login.findViewById(R.id.ulogin_pwd_et)).setText("pw0001");
        login.findViewById(R.id.ulogin_login_btn).performClick();
        Screens.waitFor(login::isFinishing);
        CesuanTest.submitForm();
        WXAPIFactory.setInstalledForTest(true);

        ActivityController<CeSuanItem> c = Robolectric.buildActivity(CeSuanItem.class).setup();
        CeSuanItem items = c.get();
        Screens.waitFor(() -> items.analysizeItemRootLL.getVisibility() == android.view.View.VISIBLE);
        items.findViewById(R.id.analysize_item_recent2_ll).performClick();
        items.findViewById(R.id.analysize_item_wx_ok_btn).performClick();
        Screens.waitFor(() -> WXAPIFactory.lastRequestForTest() != null);
        // The store starts empty here, so index 0 is the order just created.
        CesuanEndpoints.Order order = CesuanEndpoints.store(server).orders.get(0);
        assertTrue(order.wxpay);
        // The prepay id sent to WeChat is the order number prefixed with "wx".
        assertEquals("wx" + order.no, WXAPIFactory.lastRequestForTest().prepayId);
        assertFalse(items.isFinishing());

        // WeChat pays, answers through the entry screen, and the user comes back
        c.pause();
        CesuanEndpoints.setPaidForTest(server, true);
        Intent back = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        c.resume();
        Intent next = Screens.waitForStarted(items);
        assertEquals(ShowTwoYear.class.getName(), next.getComponent().getClassName());
        // The order fetched before the payment now reads paid, so the store updates that object in
        // place.
        assertTrue(order.paid);
        assertEquals(order.no, CsSettings.lastInput);
    }
}
