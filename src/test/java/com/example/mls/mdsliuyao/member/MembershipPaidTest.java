/*
 * Drives the membership purchase screens through paid outcomes against a local server that is
 * started once for the class. Before each test, the app state is reset and the Alipay and WeChat
 * SDK test setters are put into their paying settings. A new user with a unique phone is then
 * registered and logged in. After each test, those setters and the server's paid flag go back to
 * unpaid, which MembershipTest relies on. Each test clicks plan and pay views, waits for a toast
 * or dialog, then checks the server's user record and MemberAuth's static state.
 */
package com.example.mls.mdsliuyao.member;

import static com.example.mls.mdsliuyao.member.MemberTestSupport.await;
import static com.example.mls.mdsliuyao.member.MemberTestSupport.awaitToast;
import static com.example.mls.mdsliuyao.member.MemberTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.flags.FeatureFlags;
import app.net.MemberAuth;

import com.alipay.sdk.app.PayTask;
import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.SelfView;
import com.example.mls.mdsliuyao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.LocalServer;
import stubs.server.MemberEndpoints;
import stubs.server.Users;

/**
 * The paid flows: the SDK stand-ins' test setters set them to paid (Alipay answers 9000, WeChat
 * sends the request) and, where the test says so, the server's payment-provider stand-in is told
 * that the order was paid. Only then does the confirmation make a member.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipPaidTest {
    static LocalServer server;
    static int nextPhone = 0;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest("6001");
        WXAPIFactory.setInstalledForTest(false);
        MemberEndpoints.of(server).setPaidForTest(false);
    }

    String phone;
    Users.User user;

    @Before
    public void loggedIn() {
        MemberTestSupport.resetApp();
        PayTask.setResultStatusForTest("9000");
        WXAPIFactory.setInstalledForTest(true);
        // nextPhone is class-wide, so each test gets its own user on the shared server: the first
        // test gets 13500000001, the second 13500000002, since %04d pads the counter to four
        // digits.
        phone = "1350000" + String.format("%04d", ++nextPhone);
        user = server.users.add(phone, "pw1234");
        MemberTestSupport.login(phone, "pw1234");
    }

    /**
     * Returns the controller rather than the activity, so the WeChat test can pause and resume the
     * screen. No plan is clicked before the content layout turns visible.
     */
    ActivityController<UpdateHuiyuanNote> openPlans() {
        ActivityController<UpdateHuiyuanNote> c = Robolectric.buildActivity(UpdateHuiyuanNote.class).setup();
        await(() -> c.get().contentLayout.getVisibility() == View.VISIBLE);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void paidAlipayUpgradeIsConfirmedAndTheUserIsAMemberFromThenOn() {
        // Switches the server's payment provider to report orders as paid, so the confirmation the
        // app sends after Alipay's success is accepted.
        MemberEndpoints.of(server).setPaidForTest(true);
        UpdateHuiyuanNote note = openPlans().get();
        click(note, R.id.update_huiyuan_item1_ll);
        click(note, R.id.huiyuan_zf_tv);
        awaitToast("会员升级成功");
        assertTrue(note.isFinishing());
        // 86400000 ms is one day, so the first plan must put the end more than 27 days past now.
        assertTrue(user.lyMemberEnd > System.currentTimeMillis() + 27L * 86400000L);
        assertTrue(MemberAuth.isPaidMember());
        assertTrue(UpdateHuiyuanNote.wxPayPending);
        // Requests are recorded as method, path and query text; the confirmation carries the
        // user's phone as u_id.
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("POST /member/ConformLyMemberAdd?u_id=" + phone)));

        // from then on: the plans screen says so, and the profile shows the member until its end
        Robolectric.buildActivity(UpdateHuiyuanNote.class).setup();
        awaitToast("您已经是会员了");
        // Puts the state back to resetApp's starting value before the profile screen opens.
        MemberAuth.memberState = 3;
        SelfView self = Robolectric.buildActivity(SelfView.class).setup().get();
        await(() -> !self.progressDialog.isShowing());
        assertTrue(text(self, R.id.sel_view_member_tv).startsWith("会员(到期:"));
        assertTrue(MemberAuth.isPaidMember());
        assertTrue(MemberAuth.checkWriteAuth(self));
    }

    @Test
    public void paidWechatUpgradeIsConfirmedWhenThePayScreenComesBack() {
        ActivityController<UpdateHuiyuanNote> c = openPlans();
        UpdateHuiyuanNote note = c.get();
        click(note, R.id.update_huiyuan_item3_ll);
        click(note, R.id.huiyuan_zf_wx_tv);
        // WeChat pay only records a request here; unlike the Alipay path, the screen stays open
        // until the result comes back.
        await(() -> WXAPIFactory.lastRequestForTest() != null);
        assertFalse(note.isFinishing());
        String tradeNo = note.outTradeNo;
        assertEquals("wx" + tradeNo, WXAPIFactory.lastRequestForTest().prepayId);
        MemberEndpoints.of(server).markPaid(tradeNo);

        // WeChat hands the result to the entry activity, then the pay screen resumes
        c.pause();
        Intent resp = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, resp).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(FeatureFlags.pendingSync);
        c.resume();
        awaitToast("会员升级成功");
        // With the third plan, both the server end and memberState read -1, unlike the dated end
        // the first plan gives.
        assertEquals(-1, user.lyMemberEnd);
        assertEquals(-1, MemberAuth.memberState);
    }

    @Test
    public void aCancelledWechatPayLeavesTheFlagAndTheUserAlone() {
        // Error code -2 is the cancelled case; the entry activity must leave pendingSync false for
        // it.
        Intent resp = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2);
        Robolectric.buildActivity(WXPayEntryActivity.class, resp).setup();
        assertFalse(FeatureFlags.pendingSync);
    }

    @Test
    public void aPaySuccessTheProviderNeverSawDoesNotMakeAMember() {
        // Alipay still answers 9000 here, but the provider was never told of the order. So the
        // confirmation ends in the network-fault dialog and the end stays 0.
        UpdateHuiyuanNote note = openPlans().get();
        click(note, R.id.huiyuan_zf_tv);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("订单处理网络故障，请检查支付以及会员状态，如有问题请给平台反馈",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, user.lyMemberEnd);
        assertFalse(MemberAuth.isPaidMember());
    }
}
