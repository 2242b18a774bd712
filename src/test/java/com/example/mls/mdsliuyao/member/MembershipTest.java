/*
 * Exercises the membership plans, the donation screen and MemberAuth's read and write checks with
 * the payment SDKs in their unpaid defaults, against a local server shared by the class. Each test
 * resets app state, registers a fresh user with a 1360000-prefixed phone and logs in through the
 * login screen. Assertions read the app side (toasts, dialogs, labels, MemberAuth's statics, the
 * next started activity) and the server side (recorded requests, orders, the user's lyMemberEnd).
 * Tests that change a server handler or PayTask's result restore it in a finally block, because
 * this class has no @After to do it.
 */
package com.example.mls.mdsliuyao.member;

import static com.example.mls.mdsliuyao.member.MemberTestSupport.await;
import static com.example.mls.mdsliuyao.member.MemberTestSupport.awaitToast;
import static com.example.mls.mdsliuyao.member.MemberTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.MemberAuth;

import com.alipay.sdk.app.PayTask;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.SelfView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.LocalServer;
import stubs.server.MemberEndpoints;
import stubs.server.Users;

/**
 * Membership and donation with the SDK stand-ins as they are (unpaid), and the member check
 * rules. The paid flows are in MembershipPaidTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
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

    String phone;
    Users.User user;

    @Before
    public void loggedIn() {
        MemberTestSupport.resetApp();
        // nextPhone is static, so each test gets a new phone on the class-wide server:
        // 13600000001, then 13600000002 and so on.
        phone = "1360000" + String.format("%04d", ++nextPhone);
        user = server.users.add(phone, "pw1234");
        MemberTestSupport.login(phone, "pw1234");
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    UpdateHuiyuanNote openPlans() {
        UpdateHuiyuanNote note = Robolectric.buildActivity(UpdateHuiyuanNote.class).setup().get();
        // The prices come from the server, so plans are only clicked once the content layout is
        // visible.
        await(() -> note.contentLayout.getVisibility() == View.VISIBLE);
        return note;
    }

    @Test
    public void plansShowTheServersPricesAndAlipayEndsUnpaid() {
        UpdateHuiyuanNote note = openPlans();
        assertEquals("￥9.9", text(note, R.id.huiyuan_item1_price_tv));
        assertEquals("￥19.9", text(note, R.id.huiyuan_item2_price_tv));
        assertEquals("￥29.9", text(note, R.id.huiyuan_item3_price_tv));
        // Selecting the second plan copies its price into the total.
        click(note, R.id.update_huiyuan_item2_ll);
        assertEquals("￥19.9", text(note, R.id.huiyuan_all_price_tv));

        click(note, R.id.huiyuan_zf_tv);
        awaitToast("取消付款");
        // The server creates the order even though the payment is cancelled, and onlyOrderOf also
        // proves the click made exactly one order. The second plan's order has type 3 and stays
        // unconfirmed.
        MemberEndpoints.Order order = onlyOrderOf(phone);
        assertEquals(3, order.type);
        assertFalse(order.confirmed);
        assertEquals(0, user.lyMemberEnd);
        assertFalse(MemberAuth.isPaidMember());
    }

    @Test
    public void wechatPayEndsWithTheNotInstalledMessage() {
        UpdateHuiyuanNote note = openPlans();
        click(note, R.id.update_huiyuan_item3_ll);
        click(note, R.id.huiyuan_zf_wx_tv);
        // Without an installed WeChat client the screen toasts and closes, yet an order was still
        // created.
        awaitToast("请检查是否已安装微信客户端或联系微信客服~");
        assertTrue(note.isFinishing());
        assertEquals(5, onlyOrderOf(phone).type);
        assertEquals(0, user.lyMemberEnd);
        assertFalse(MemberAuth.isPaidMember());
    }

    @Test
    public void donationOfAPresetAmountEndsUnpaid() {
        Donator d = Robolectric.buildActivity(Donator.class).setup().get();
        click(d, R.id.donator_item2_ll);
        assertEquals("￥18.8", text(d, R.id.donator_all_price_tv));
        // Remembers how many requests came before, so that only the ones sent by the pay click are
        // searched.
        int before = server.received.size();
        click(d, R.id.donator_zf_tv);
        awaitToast("取消付款");
        // The second preset sends d_v=18.8, the same amount the total shows.
        assertTrue(server.received.subList(before, server.received.size())
                .contains("POST /member/Donator?a_lx=bz&d_v=18.8"));
    }

    @Test
    public void donationOfATypedAmountEndsUnpaidAndBadAmountsAreRefused() {
        Donator d = Robolectric.buildActivity(Donator.class).setup().get();
        d.findViewById(R.id.donator_other_cb).performClick();
        EditText other = (EditText) d.findViewById(R.id.donator_other_et);
        // An amount of 0 is refused with a toast at the pay click.
        other.setText("0");
        click(d, R.id.donator_zf_tv);
        assertEquals("请输入小于100的整数打赏金额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        other.setText("5");
        // Typing 5 updates the total at once, formatted with one decimal as 5.0, and the request
        // carries d_v=5.0.
        assertEquals("￥5.0", text(d, R.id.donator_all_price_tv));
        click(d, R.id.donator_zf_tv);
        awaitToast("取消付款");
        assertTrue(server.received.contains("POST /member/Donator?a_lx=bz&d_v=5.0"));
    }

    @Test
    public void anOrderReplyWithoutItsNumberStartsNoPayment() throws Exception {
        // Replaces the donation endpoint with a reply that lacks the order number. The finally
        // block re-registers the member endpoints so later tests on this shared server get the
        // normal replies.
        server.on("/member/Donator", r -> LocalServer.Reply.text("{\"r_code\":0}"));
        try {
            Donator d = Robolectric.buildActivity(Donator.class).setup().get();
            click(d, R.id.donator_zf_tv);
            await(() -> !d.busy);
            // After busy clears, idles the main looper thirty times with 10 ms sleeps, about 300
            // ms, so a toast posted from another thread can reach the main thread before it is
            // read.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("订单数据错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            MemberEndpoints.register(server);
        }
    }

    @Test
    public void selfViewLeadsANonMemberToTheFeatureNoteAndThePlans() {
        SelfView self = Robolectric.buildActivity(SelfView.class).setup().get();
        await(() -> !self.progressDialog.isShowing());
        // A non-member sees the upgrade note. Each of the two notes starts an activity, checked
        // through the next started intent.
        assertEquals(View.VISIBLE, self.findViewById(R.id.huiyan_shengji_note_tv).getVisibility());
        click(self, R.id.huiyan_zsgn_note_tv);
        Intent note = shadowOf(self).getNextStartedActivity();
        assertEquals(MemberNote.class.getName(), note.getComponent().getClassName());
        MemberNote page = Robolectric.buildActivity(MemberNote.class, note).setup().get();
        assertTrue(text(page, R.id.member_note_zs_gn_tv).startsWith("1.排盘功能"));
        click(page, R.id.member_note_title_back_iv);
        assertTrue(page.isFinishing());

        click(self, R.id.huiyan_shengji_note_tv);
        Intent plans = shadowOf(self).getNextStartedActivity();
        assertEquals(UpdateHuiyuanNote.class.getName(), plans.getComponent().getClassName());
    }

    @Test
    public void paidDonationThanksTheUser() {
        // The paid result is put back in finally, because the other tests here expect a cancelled
        // payment.
        PayTask.setResultStatusForTest("9000");
        try {
            Donator d = Robolectric.buildActivity(Donator.class).setup().get();
            click(d, R.id.donator_item3_ll);
            click(d, R.id.donator_zf_tv);
            await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("打赏成功"));
            assertTrue(d.isFinishing());
            // A donation leaves the membership end at 0.
            assertEquals(0, user.lyMemberEnd);
        } finally {
            PayTask.setResultStatusForTest("6001");
        }
    }

    @Test
    public void aNonMemberPastTheTrialGetsTheUpgradePrompt() {
        // The launch count lives in the authapp preferences. A count of 51 is past the trial, so
        // the state settles at 0 and both checks refuse with the upgrade prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("authapp", Context.MODE_PRIVATE)
                .edit().putInt("_loadCount", 51).commit();
        SelfView self = Robolectric.buildActivity(SelfView.class).setup().get();
        await(() -> !self.progressDialog.isShowing());
        assertEquals("非会员", text(self, R.id.sel_view_member_tv));
        assertEquals(0, MemberAuth.memberState);

        assertFalse(MemberAuth.checkWriteAuth(self));
        assertUpgradePromptOpens(self, "升级会员可使用此功能");
        assertFalse(new MemberAuth().checkAuth(self));
        assertUpgradePromptOpens(self, "升级会员可使用此功能");
    }

    @Test
    public void inTheTrialReadingIsAllowedButWritingIsNot() {
        SelfView self = Robolectric.buildActivity(SelfView.class).setup().get();
        await(() -> !self.progressDialog.isShowing());
        assertEquals("非会员", text(self, R.id.sel_view_member_tv));
        // Without the count the state stays unknown: reading is allowed, writing is not.
        assertTrue(MemberAuth.isStateUnknown());
        assertTrue(new MemberAuth().checkAuth(self));
        assertFalse(MemberAuth.checkWriteAuth(self));
        assertUpgradePromptOpens(self, "升级会员可使用此功能");

        // the 51st launch ends the trial
        RuntimeEnvironment.getApplication().getSharedPreferences("authapp", Context.MODE_PRIVATE)
                .edit().putInt("_loadCount", 51).commit();
        // refreshMemberState rereads the count written above, and after it the read check refuses
        // too.
        MemberAuth.refreshMemberState(self);
        assertFalse(new MemberAuth().checkAuth(self));
    }

    @Test
    public void anExpiredMemberIsAskedToRenew() {
        // One day (86400000 ms) in the past makes the user an expired member, and the label, the
        // button text and the prompt all switch to renewal.
        user.lyMemberEnd = System.currentTimeMillis() - 86400000L;
        SelfView self = Robolectric.buildActivity(SelfView.class).setup().get();
        await(() -> !self.progressDialog.isShowing());
        assertTrue(text(self, R.id.sel_view_member_tv).startsWith("过期会员"));
        assertEquals("会员续费", text(self, R.id.huiyan_shengji_note_tv));
        assertFalse(new MemberAuth().checkAuth(self));
        assertEquals("续费会员可使用此功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(MemberAuth.checkWriteAuth(self));
    }

    @Test
    public void aLocallyCachedMembershipIsUndoneByTheServer() {
        // Caches member state 1 both in storage and in memory. The server's reply for this user,
        // whose end is 0, overrides it when the profile loads.
        MemberAuth.saveMemberState(RuntimeEnvironment.getApplication(), 1);
        MemberAuth.memberState = 1;
        SelfView self = Robolectric.buildActivity(SelfView.class).setup().get();
        await(() -> !self.progressDialog.isShowing());
        assertEquals("非会员", text(self, R.id.sel_view_member_tv));
        assertFalse(MemberAuth.isPaidMember());
        assertFalse(MemberAuth.checkWriteAuth(self));
    }

    /**
     * Checks the latest dialog's message, presses its positive button and expects the plans screen
     * as the next started activity. The looper is idled first so the click's posted work has run.
     */
    static void assertUpgradePromptOpens(SelfView host, String message) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(prompt);
        assertEquals(message, shadow.getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UpdateHuiyuanNote.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Scans every order on the server and fails when this phone has none or more than one; phones
     * are unique per test.
     */
    static MemberEndpoints.Order onlyOrderOf(String phone) {
        MemberEndpoints.Order found = null;
        for (MemberEndpoints.Order o : MemberEndpoints.of(server).orders.values()) {
            if (o.user.equals(phone)) {
                assertTrue("one order only", found == null);
                found = o;
            }
        }
        assertTrue(found != null);
        return found;
    }
}
