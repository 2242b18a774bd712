/*
 * Robolectric tests that drive the profile and account activities against a LocalServer started
 * once for the class. They check both what the screens show and what the server's Users records
 * end up holding. Each test resets the app, adds a fresh user with a unique phone and logs in, so
 * no test reuses another's account even though server state lasts across the class. Background
 * requests are waited out with await and awaitToast. Dialogs are reached through ShadowDialog's
 * latest dialog, and hops between screens through the intents the shadows record.
 */
package com.example.mls.mdsliuyao.us;

import static com.example.mls.mdsliuyao.member.MemberTestSupport.await;
import static com.example.mls.mdsliuyao.member.MemberTestSupport.awaitToast;
import static com.example.mls.mdsliuyao.member.MemberTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.garrovia.CalcState;
import app.net.FileCache;
import app.net.LoginManager;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.member.MemberTestSupport;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;
import stubs.server.ProfileEndpoints;
import stubs.server.Users;

/** The own-profile and account screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Shared by every test in the class, so data a test adds to it stays unless that test removes
     * it, as the FAQ test does.
     */
    static LocalServer server;
    /**
     * Bumped before each test so every test gets its own phone: the first builds 13800000001, the
     * second 13800000002.
     */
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

    /**
     * Runs before each test: resets the app, seeds a profile the server returns, then logs in so
     * the screens send a valid token.
     */
    @Before
    public void loggedIn() {
        MemberTestSupport.resetApp();
        phone = "1380000" + String.format("%04d", ++nextPhone);
        user = server.users.add(phone, "secret1");
        user.name = "小林";
        user.sex = 0;
        user.age = 30;
        user.city = "杭州";
        // Takes the first seven digits of the number and appends the same four-digit counter,
        // giving 13900000001 in the first test.
        user.commMobile = "13900000000".substring(0, 7) + String.format("%04d", nextPhone);
        MemberTestSupport.login(phone, "secret1");
    }

    ActivityController<SelfView> selfController;

    /**
     * Keeps the controller in selfController so a test can later pause and resume the same
     * activity.
     */
    SelfView openSelfView() {
        selfController = Robolectric.buildActivity(SelfView.class).setup();
        SelfView v = selfController.get();
        // Waits until the load's progress dialog exists and is hidden again, meaning the profile
        // request has returned.
        await(() -> v.progressDialog != null && !v.progressDialog.isShowing());
        return v;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void selfViewShowsTheProfileTheServerHolds() {
        SelfView v = openSelfView();
        assertEquals(phone, text(v, R.id.sel_view_mobile_tv));
        assertEquals("" + user.pNum, text(v, R.id.sel_view_pnumber_tv));
        assertEquals("小林", text(v, R.id.sel_view_uname_tv));
        // user.sex is 0, so the screen is expected to render 女.
        assertEquals("女", text(v, R.id.sel_view_usex_tv));
        assertEquals("30", text(v, R.id.sel_view_uage_tv));
        assertEquals("杭州", text(v, R.id.sel_view_ucity_tv));
        assertEquals(user.commMobile, text(v, R.id.sel_view_comm_mobile_tv));
        assertEquals("非会员", text(v, R.id.sel_view_member_tv));
    }

    @Test
    public void selfViewChangesSexNameAgeAndCityOnTheServer() {
        SelfView v = openSelfView();

        // Tapping the row opens a dialog; getLatestDialog picks it up because it is the most
        // recent one shown.
        click(v, R.id.sel_view_usex_rl);
        AlertDialog sexDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(sexDialog).clickOnItem(0); // 男
        sexDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls the server's copy, so it confirms the change made the round trip rather than only
        // updating the label.
        await(() -> user.sex == 1);
        awaitToast("修改成功");
        assertEquals("男", text(v, R.id.sel_view_usex_tv));

        click(v, R.id.sel_view_uname_rl);
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.sel_view_uname_edit_input_et)).setText("老林");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "老林".equals(user.name));

        click(v, R.id.sel_view_uage_rl);
        Dialog ageDialog = ShadowDialog.getLatestDialog();
        ListView ages = (ListView) ageDialog.findViewById(R.id.lv_time_list);
        // A tap on the age list saves at once, with no confirm button.
        ages.performItemClick(null, 22, 22); // 18 + 22
        await(() -> user.age == 40);
        assertEquals("40", text(v, R.id.sel_view_uage_tv));

        click(v, R.id.sel_view_ucity_rl);
        AlertDialog cityDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) cityDialog.findViewById(R.id.sel_view_ucity_edit_input_et)).setText("苏州");
        cityDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "苏州".equals(user.city));

        // a new visit shows what the server now holds
        SelfView again = openSelfView();
        assertEquals("老林", text(again, R.id.sel_view_uname_tv));
        assertEquals("男", text(again, R.id.sel_view_usex_tv));
        assertEquals("40", text(again, R.id.sel_view_uage_tv));
        assertEquals("苏州", text(again, R.id.sel_view_ucity_tv));
    }

    @Test
    public void userViewShowsAnotherUsersPublicProfile() {
        Users.User other = server.users.add("13711112222", "pw");
        other.name = "阿明";
        other.age = 52;
        other.city = "成都";
        other.jf = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserView.class).putExtra("u_id", "13711112222");
        UserView v = Robolectric.buildActivity(UserView.class, intent).setup().get();
        // UserView is expected to null its progress dialog once loaded, unlike SelfView, which
        // keeps it and hides it.
        await(() -> v.progressDialog == null);
        assertEquals("阿明", text(v, R.id.user_view_uname_tv));
        // other.sex is never set here, so the expected 男 rests on the sex Users.add gives a new
        // user.
        assertEquals("男", text(v, R.id.user_view_usex_tv));
        assertEquals("52", text(v, R.id.user_view_uage_tv));
        assertEquals("成都", text(v, R.id.user_view_ucity_tv));
        assertEquals("7", text(v, R.id.user_view_jf_tv));
        assertEquals("" + other.pNum, text(v, R.id.user_view_pnumber_tv));
    }

    @Test
    public void userViewOfAnUnknownUserSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserView.class).putExtra("u_id", "13000000000");
        Robolectric.buildActivity(UserView.class, intent).setup();
        awaitToast("用户不存在");
    }

    @Test
    public void cancelledAccountIsGoneAndCanNoLongerLogIn() {
        SelfView self = openSelfView();
        click(self, R.id.sel_view_zhuxiao_ll);
        // getNextStartedActivity removes the recorded intent; the same intent is then used to
        // build the form.
        Intent started = shadowOf(self).getNextStartedActivity();
        assertEquals(ZhuXiaoForm.class.getName(), started.getComponent().getClassName());

        ZhuXiaoForm form = Robolectric.buildActivity(ZhuXiaoForm.class, started).setup().get();
        click(form, R.id.zhuxiao_submit_btn);
        await(form::isFinishing);
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
        assertNull(server.users.get(phone));
        // A static flag, so it stays set for SelfView to read when it resumes.
        assertTrue(ZhuXiaoForm.accountCancelled);
        assertFalse(LoginManager.checkLogin(form));

        // SelfView closes when shown again
        selfController.pause().resume();
        // Resuming the same SelfView must finish it, because the account it showed is gone.
        assertTrue(self.isFinishing());

        // the login is refused now
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ulogin_uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.ulogin_pwd_et)).setText("secret1");
        click(login, R.id.ulogin_login_btn);
        // Waits for the login request to end; the activity must still be open and no login
        // recorded, since the server no longer has this user.
        await(() -> !login.busy);
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.checkLogin(login));
    }

    @Test
    public void contactPhoneIsChangedAndComesBackToSelfView() {
        user.commMobile = "";   // none yet: nothing is shown or prefilled
        SelfView self = openSelfView();
        assertEquals("", text(self, R.id.sel_view_comm_mobile_tv));
        click(self, R.id.sel_view_update_comm_mobile_rl);
        Intent started = shadowOf(self).getNextStartedActivity();
        // With an empty contact number, the extra carries an empty string rather than being left
        // out.
        assertEquals("", started.getStringExtra("comm_mobile"));

        UpdateCommunicateTel tel = Robolectric.buildActivity(UpdateCommunicateTel.class, started).setup().get();
        assertEquals(user.commMobile, ((EditText) tel.findViewById(R.id.comm_tel_mobile_et)).getText().toString());
        ((EditText) tel.findViewById(R.id.comm_tel_mobile_et)).setText("15012345678");
        click(tel, R.id.comm_tel_submit_btn);
        await(tel::isFinishing);
        assertEquals("15012345678", user.commMobile);
        // SelfView's result handling is driven below with this same code, 234.
        assertEquals(234, shadowOf(tel).getResultCode());
        Intent back = shadowOf(tel).getResultIntent();
        assertEquals("15012345678", back.getStringExtra("new_comm_mobile"));

        // Delivers the result to SelfView as if UpdateCommunicateTel had returned to it, so both
        // the label and the commMobile field must update.
        shadowOf(self).receiveResult(started, 234, back);
        assertEquals("15012345678", text(self, R.id.sel_view_comm_mobile_tv));
        assertEquals("15012345678", self.commMobile);
    }

    @Test
    public void badContactPhoneIsRefusedBeforeSending() {
        String before = user.commMobile;
        // Built without an intent, so no number is prefilled.
        UpdateCommunicateTel tel = Robolectric.buildActivity(UpdateCommunicateTel.class).setup().get();
        ((EditText) tel.findViewById(R.id.comm_tel_mobile_et)).setText("2501234567");
        click(tel, R.id.comm_tel_submit_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // busy staying false and the server value staying unchanged show that no request was
        // started.
        assertFalse(tel.busy);
        assertEquals(before, user.commMobile);
    }

    @Test
    public void feedbackReachesTheServer() {
        FkView fk = Robolectric.buildActivity(FkView.class).setup().get();
        ((EditText) fk.findViewById(R.id.fk_view_content_et)).setText("排盘页面字太小了");
        click(fk, R.id.fk_view_submit_btn);
        await(fk::isFinishing);
        assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
        // The server stores each piece of feedback as the sender's phone, a colon and a space,
        // then the text.
        assertTrue(ProfileEndpoints.of(server).feedback.contains(phone + ": 排盘页面字太小了"));
    }

    @Test
    public void tooShortFeedbackIsNotSent() {
        int before = ProfileEndpoints.of(server).feedback.size();
        FkView fk = Robolectric.buildActivity(FkView.class).setup().get();
        ((EditText) fk.findViewById(R.id.fk_view_content_et)).setText("好");
        click(fk, R.id.fk_view_submit_btn);
        assertEquals("请输入至少5个字的反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fk.busy);
        // One character is under the five-character minimum the toast names, so the server list
        // keeps its size.
        assertEquals(before, ProfileEndpoints.of(server).feedback.size());
    }

    @Test
    public void faqListShowsQuestionsAndATapShowsTheAnswer() {
        FAQListForm faq = Robolectric.buildActivity(FAQListForm.class).setup().get();
        // The server starts with three FAQ entries, which this test expects to load in full.
        await(() -> faq.items.size() == 3);
        String[] first = ProfileEndpoints.of(server).faq.get(0);
        // The list should keep the server's order, so the first item's question matches the
        // server's first entry.
        assertEquals(first[0], ((FAQListForm.FaqItem) faq.items.get(0)).question);
        faq.listView.performItemClick(null, 0, 0);
        ShadowAlertDialog shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // Entries are question and answer pairs; the tap should open a dialog with the answer as
        // its message.
        assertEquals(first[1], shown.getMessage().toString());
    }

    @Test
    public void aLaterFaqPageLeavesTheFirstPageInTheCache() {
        List<String[]> faqs = ProfileEndpoints.of(server).faq;
        // Three existing entries plus nine gives twelve, more than the first page of ten.
        for (int i = 0; i < 9; i++) faqs.add(new String[]{"问题" + i, "答案" + i});
        // The finally block trims the shared list back to its three entries so later tests still
        // see three.
        try {
            FAQListForm faq = Robolectric.buildActivity(FAQListForm.class).setup().get();
            await(() -> faq.items.size() == 10);
            // Position 10 is one past the ten loaded questions; tapping it should fetch the next
            // page, bringing the list to 12.
            faq.listView.performItemClick(null, 10, 0);
            await(() -> faq.items.size() == 12);
            // The cached faq_list file must still parse to the ten first-page items, so a later
            // page does not overwrite the cached first page.
            String cached = faq.fileCache.read(FileCache.cacheFileName("faq_list"));
            assertEquals(10, faq.parseItems(cached).size());
        } finally {
            while (faqs.size() > 3) faqs.remove(3);
        }
    }

    @Test
    public void refusedTokenOnAnEditOpensTheLoginScreen() {
        SelfView v = openSelfView();
        user.lastSeen = Long.MAX_VALUE - 1; // every token the app sends is now refused
        click(v, R.id.sel_view_usex_rl);
        AlertDialog sexDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(sexDialog).clickOnItem(0);
        sexDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for the activity start caused by the refused token instead of checking for a
        // toast.
        await(() -> shadowOf(v).peekNextStartedActivity() != null);
        // The progress dialog shown for the edit must be closed before the app moves to login.
        assertFalse(v.progressDialog.isShowing());
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(ULogin.class.getName(), next.getComponent().getClassName());
        assertFalse(CalcState.loggedIn);
        // The server refused the edit, so the stored sex keeps the 0 set before the test.
        assertEquals(0, user.sex);
    }
}
