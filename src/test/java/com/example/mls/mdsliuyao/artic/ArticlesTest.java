/*
 * Runs the article screens end to end against one LocalServer started for the whole class, with
 * ArticleEndpoints holding the articles it serves and server.received recording each request line.
 * Tests add users and articles directly on the server, set the device's login state through
 * LoginManager, and open screens through open so that they can be resumed later. After every
 * network action a test waits on the screen's busy flag. clearState resets the static app counters
 * and login flags before each test, because these statics outlive a single test. Assertions read
 * both the screens' views and the server's stored data.
 */
package com.example.mls.mdsliuyao.artic;

import static com.example.mls.mdsliuyao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.almanac.AppFlags;
import app.garrovia.CalcState;
import app.net.AppState;
import app.net.LoginManager;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;
import com.example.mls.mdsliuyao.us.LiuYaoShow;
import com.example.mls.mdsliuyao.us.LyInput;
import com.example.mls.mdsliuyao.us.ULogin;
import com.example.mls.mdsliuyao.us.UserView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ArticleEndpoints;
import stubs.server.LocalServer;
import stubs.server.Users;

/** The article screens (案例交流) against the local server: one test a job, then the rules. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * One server is shared by every test, so users and articles added in one test are still there
     * in later ones; this is why tests open row 0 right after adding their article, since the list
     * shows the newest first.
     */
    static LocalServer server;
    static ArticleEndpoints arts;
    /**
     * Makes every user's phone number unique across the class: the third user gets "13900000003".
     */
    static int phones = 0;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
        arts = ArticleEndpoints.of(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearState() {
        // Resets the static state that the screens write, such as the result code and the comment
        // and like counters, so that one test's changes never reach the next.
        AppState.resultCode = 0;
        AppState.plAdded = AppState.plRemoved = AppState.zanAdded = 0;
        AppState.plCount = AppState.plDeleteCount = 0;
        CalcState.userState = 0;
        CalcState.loggedIn = false;
        // Marks external storage as mounted for any screen that checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A new user of the server, with a name. */
    static Users.User user(String name) {
        Users.User u = server.users.add("1390000" + String.format("%04d", ++phones), "pw" + phones);
        u.name = name;
        return u;
    }

    /** The device state of u logged in (as the login screen leaves it) and a paying member. */
    static void login(Users.User u) {
        Context app = RuntimeEnvironment.getApplication();
        // The password field is given the user's stored hash, not the plain "pw" password.
        LoginManager.userId = u.phone;
        LoginManager.password = u.pwdHash;
        LoginManager.dCode = u.dCode();
        LoginManager.nickname = u.name;
        LoginManager.saveLoginState(app);
        // This is written after saveLoginState, so the member flag sits beside the saved login.
        app.getSharedPreferences("authapp", Context.MODE_PRIVATE).edit().putInt("_memberState", 1).commit();
    }

    static void logout() {
        LoginManager.logout(RuntimeEnvironment.getApplication());
    }

    static void waitIdle(app.net.NetActivity a) {
        ShadowLooper.idleMainLooper();
        // Idling first lets the click's posted work start the request, and waitFor then polls
        // until the screen clears its busy flag; two overloads exist because NetActivity and
        // BaseActivity are separate types that each have busy.
        waitFor(() -> !a.busy);
    }

    static void waitIdle(app.net.BaseActivity a) {
        ShadowLooper.idleMainLooper();
        waitFor(() -> !a.busy);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Keeps each screen's controller so that resume can drive its lifecycle later, and entries are
     * never removed during the run.
     */
    static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    static <T extends Activity> T open(Class<T> c, Intent i) {
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        screens.put(ac.get(), ac);
        return ac.get();
    }

    /** The screen shown again after the one above it closed. */
    static void resume(Activity a) {
        // The like test relies on this pause and resume to see the list row's like count change.
        screens.get(a).pause().resume();
    }

    static Intent next(Activity a) {
        // Robolectric's getNextStartedActivity removes the intent from its queue, so each started
        // screen is read only once.
        return shadowOf(a).getNextStartedActivity();
    }

    static void clickDialog(int which) {
        // The dialog is the latest one shown, and which is one of the DialogInterface button
        // constants.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static ArticListView openList() {
        ArticListView list = open(ArticListView.class, new Intent(RuntimeEnvironment.getApplication(), ArticListView.class));
        waitIdle(list);
        return list;
    }

    static ArticShowNoEdit openArticle(ArticListView list, int index) {
        ListView lv = list.findViewById(R.id.share_sample_list_view_slist_lv);
        lv.performItemClick(row(lv, index), index, index);
        Intent i = next(list);
        // A row click has to start ArticShowNoEdit, and that same intent is then used to open it.
        assertEquals(ArticShowNoEdit.class.getName(), i.getComponent().getClassName());
        ArticShowNoEdit show = open(ArticShowNoEdit.class, i);
        waitIdle(show);
        return show;
    }

    static ArticleEndpoints.Article article(Users.User by, String title) {
        // Every seeded article has a body of twelve characters and chart parameters with input_gua
        // "333333" and the date 2024-02-20 at 10:30, and the reading test checks these values in
        // AppFlags.
        return arts.add(by.phone, title, "这是一篇文章的正文内容。", "天火同人", "{\"name\":\"问出行\",\"y_y\":2024,"
                + "\"y_m\":2,\"y_d\":20,\"hour\":10,\"minite\":30,\"input_gua\":\"333333\",\"note\":\"\"}");
    }

    @Test
    public void listShowsTheServersArticlesNewestFirstAndMoreLoadsThe2ndPage() {
        Users.User a = user("长名字的作者甲乙");
        String title = "标题要超过二十个字符才会被截断的";
        for (int i = 1; i <= 11; i++) article(a, "第" + i + "篇文章的" + title);
        ArticListView list = openList();
        ListView lv = list.findViewById(R.id.share_sample_list_view_slist_lv);
        assertEquals(11, lv.getAdapter().getCount()); // 10 rows and the "更多" footer
        int shown = list.items.size();
        View first = row(lv, 0);
        // Titles longer than 20 characters are shown as their first 19 characters followed by
        // "...".
        assertEquals(("第11篇文章的" + title).substring(0, 19) + "...", text(first, R.id.artic_list_item_title_tv));
        // The eight-character author name is cut to five characters plus "...", and " ,男" follows
        // it.
        assertEquals("长名字的作... ,男", text(first, R.id.artic_list_item_uname_tv));
        assertEquals("天火同人", text(first, R.id.artic_list_item_bz_tv));
        assertEquals("更多", text(row(lv, 10), R.id.list_more_note_tv));

        // The footer row asks for the next page, and the recorded request shows p_no=1 for the
        // second page of size 10, so pages count from 0.
        lv.performItemClick(row(lv, 10), 10, 10);
        waitIdle(list);
        assertTrue(server.received.contains("POST /bzpp/user/ly/QueryAArticLy?a_type=-1&p_size=10&p_no=1"));
        assertTrue(list.items.size() > shown);
    }

    @Test
    public void postingAnArticleWithAChart() {
        Users.User a = user("作者");
        login(a);
        ArticListView list = openList();
        // The more icon opens the input bar, and its post entry starts ArticInput.
        list.findViewById(R.id.share_sample_list_view_more_iv).performClick();
        list.inputBar.inputArticLayout.performClick();
        ArticInput input = open(ArticInput.class, next(list));
        waitIdle(input);

        input.findViewById(R.id.practice_input_bz_input_rl).performClick();
        ShadowActivity.IntentForResult toLy = shadowOf(input).getNextStartedActivityForResult();
        // The chart row starts LyInput for a result, with request code 99.
        assertEquals(99, toLy.requestCode);
        LyInput ly = open(LyInput.class, toLy.intent);
        ((EditText) ly.findViewById(R.id.ly_input_question_et)).setText("问出行");
        // The date fields are set directly instead of through pickers.
        ly.year = 2024;
        ly.month = 2;
        ly.day = 20;
        ly.hour = 10;
        ly.minute = 30;
        // Every yao spinner is set to position 2, which this test expects to yield input_gua
        // "333333" in the posted parameters.
        for (int id : LyInput.YAO_SPINNER_IDS) {
            ((Spinner) ly.findViewById(id)).setSelection(2);
        }
        ly.findViewById(R.id.ly_input_ok_iv).performClick();
        ShadowActivity.IntentForResult toChart = shadowOf(ly).getNextStartedActivityForResult();
        assertEquals(LiuYaoShow.class.getName(), toChart.intent.getComponent().getClassName());
        // The chart screen's answer (its OK icon: result 2 with the hexagram names).
        shadowOf(ly).receiveResult(toChart.intent, 2, new Intent().putExtra("ly_str", "卦甲 卦乙"));
        String lyStr = shadowOf(ly).getResultIntent().getStringExtra("ly_str");
        // The test hands LyInput's result to ArticInput itself, and the chart text shown must then
        // equal the "ly_str" passed through.
        shadowOf(input).receiveResult(toLy.intent, shadowOf(ly).getResultCode(), shadowOf(ly).getResultIntent());
        assertEquals(lyStr, text(input.getWindow().getDecorView(), R.id.practice_input_bz_input_tv));

        ((EditText) input.findViewById(R.id.artic_input_title_et)).setText("我的案例");
        ((EditText) input.findViewById(R.id.artic_input_content_et)).setText("这是一篇不少于十个字的文章内容。");
        input.findViewById(R.id.activity_artic_input_title_ok_iv).performClick();
        // Confirms the posting dialog.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitIdle(input);

        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        // The newest stored article is the last one in the list.
        ArticleEndpoints.Article art = arts.articles.get(arts.articles.size() - 1);
        assertEquals("我的案例", art.title);
        assertEquals(a.phone, art.userId);
        assertEquals(lyStr, art.lyStr);
        assertTrue(art.lyParam.contains("\"input_gua\":\"333333\""));
    }

    @Test
    public void readingAnotherUsersArticle() {
        Users.User a = user("作者");
        ArticleEndpoints.Article art = article(a, "读文章");
        login(user("读者"));
        ArticShowNoEdit show = openArticle(openList(), 0);
        View v = show.getWindow().getDecorView();
        assertEquals("读文章", text(v, R.id.artic_show_title_tv));
        assertEquals(art.content, text(v, R.id.artic_show_content_tv));
        assertEquals("天火同人", text(v, R.id.practice_show_bz_tv));
        assertEquals("作者", text(v, R.id.artic_show_author_tv));
        // The more icon stays hidden for a reader who is not the author.
        assertEquals(View.GONE, v.findViewById(R.id.activity_artic_show_title_more_iv).getVisibility());

        v.findViewById(R.id.artic_show_author_tv).performClick();
        Intent i = next(show);
        assertEquals(UserView.class.getName(), i.getComponent().getClassName());
        // Tapping the author opens UserView, with "u_id" set to the author's phone.
        assertEquals(a.phone, i.getStringExtra("u_id"));

        v.findViewById(R.id.practice_show_bz_pp_tv).performClick();
        assertEquals(ShowLiuYaoForm.class.getName(), next(show).getComponent().getClassName());
        // Opening the chart copies the article's parameters into AppFlags, such as the yao code
        // and day 20 from the stored JSON.
        assertEquals("333333", AppFlags.yaoCode);
        assertEquals(20, AppFlags.day);
    }

    @Test
    public void anArticleFromTheServerShowsItsTime() {
        ArticleEndpoints.Article art = article(user("作者"), "有时间的");
        ArticShowNoEdit show = openArticle(openList(), 0);
        // The shown time is the server's stored time formatted as "yyyy-MM-dd HH:mm:ss" in the
        // default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(art.time),
                text(show.getWindow().getDecorView(), R.id.artic_show_atime_tv));
        assertEquals(art.type, show.articleType);
    }

    @Test
    public void likingAnArticleCountsOnceOnTheScreenTheServerAndTheList() {
        ArticleEndpoints.Article art = article(user("作者"), "点赞");
        Users.User b = user("读者");
        login(b);
        ArticListView list = openList();
        ArticShowNoEdit show = openArticle(list, 0);
        View v = show.getWindow().getDecorView();
        v.findViewById(R.id.artic_show_content_zan_click_iv).performClick();
        waitIdle(show);
        assertEquals(1, arts.likeCount(art.id));
        assertEquals(View.VISIBLE, v.findViewById(R.id.artic_show_content_zan_usershow_tv).getVisibility());

        // A second like from the same user is refused: the toast is "操作失败" and the count stays at
        // 1.
        v.findViewById(R.id.artic_show_content_zan_click_iv).performClick();
        waitIdle(show);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, arts.likeCount(art.id));

        // Once the list is shown again, its first row shows a count of 1.
        resume(list);
        ListView lv = list.findViewById(R.id.share_sample_list_view_slist_lv);
        assertEquals("1", text(row(lv, 0), R.id.artic_list_item_zan_tv));
    }

    @Test
    public void aNewCommentStopsAtTheBlankedPath() {
        ArticleEndpoints.Article art = article(user("作者"), "评论");
        login(user("评论者"));
        ArticShowNoEdit show = openArticle(openList(), 0);
        show.findViewById(R.id.artic_show_content_pl_click_iv).performClick();
        ArticPlList pl = open(ArticPlList.class, next(show));
        waitIdle(pl);

        // the code posts the comment to the server's address plus a blank path: its root
        ((EditText) pl.findViewById(R.id.artic_pl_input_et)).setText("第一条评论");
        pl.findViewById(R.id.artic_pl_input_click_tv).performClick();
        waitIdle(pl);
        String sent = server.received.get(server.received.size() - 1);
        // The comment request's line starts with "POST /?" and carries pl_content in its query.
        assertTrue(sent.startsWith("POST /?") && sent.contains("pl_content=第一条评论"));
        // Nothing is stored for the article, and the screen's list stays empty.
        assertEquals(0, arts.commentCount(art.id));
        assertEquals(0, pl.items.size());
    }

    @Test
    public void aCommentWithAmpersandAndEqualsSignsIsSentWhole() {
        article(user("作者"), "符号");
        login(user("评论者"));
        ArticShowNoEdit show = openArticle(openList(), 0);
        show.findViewById(R.id.artic_show_content_pl_click_iv).performClick();
        ArticPlList pl = open(ArticPlList.class, next(show));
        waitIdle(pl);
        String[] got = new String[1];
        // This root handler captures pl_content and answers 404, so the screen takes its failure
        // path; "甲&乙=丙" arrives as one value only if the client percent-encodes & and =.
        server.on("/", r -> {
            got[0] = r.param("pl_content");
            LocalServer.Reply nf = LocalServer.Reply.text("not found");
            nf.status = 404;
            return nf;
        });
        ((EditText) pl.findViewById(R.id.artic_pl_input_et)).setText("甲&乙=丙");
        pl.findViewById(R.id.artic_pl_input_click_tv).performClick();
        waitIdle(pl);
        assertEquals("甲&乙=丙", got[0]);
    }

    @Test
    public void myArticlesLikersAndCommentListsGoWhereTheBlankedPathsSendThem() {
        login(user("作者"));
        ArticListView list = openList();
        list.findViewById(R.id.share_sample_list_view_more_iv).performClick();
        // The my-articles entry in the input bar opens MyArticListView.
        list.inputBar.myArticLayout.performClick();
        MyArticListView mine = open(MyArticListView.class, next(list));
        waitIdle(mine);
        // Its request goes to the server root, and the list stays empty.
        assertTrue(server.received.get(server.received.size() - 1).startsWith("POST /?"));
        assertEquals(0, mine.items.size());

        // The likers and the comments of an article: their requests reach the server's root too.
        article(user("作者"), "有赞的");
        // Row 0 is the article just added, because the list shows the newest first.
        ArticShowNoEdit show = openArticle(openList(), 0);
        // The like comes first here, as in the like test where the liker view shows after a like.
        show.findViewById(R.id.artic_show_content_zan_click_iv).performClick();
        waitIdle(show);
        show.findViewById(R.id.artic_show_content_zan_usershow_tv).performClick();
        ZanUserList likers = open(ZanUserList.class, next(show));
        waitIdle(likers);
        assertTrue(server.received.get(server.received.size() - 1).startsWith("POST /?"));
        assertEquals(0, likers.items.size());
        show.findViewById(R.id.artic_show_content_pl_click_iv).performClick();
        ArticPlList comments = open(ArticPlList.class, next(show));
        waitIdle(comments);
        assertTrue(server.received.get(server.received.size() - 1).startsWith("POST /?"));
        assertEquals(0, comments.items.size());
    }

    @Test
    public void theAuthorDeletesTheArticle() {
        Users.User a = user("作者");
        ArticleEndpoints.Article art = article(a, "要删除的");
        login(a);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticShow.class)
                .putExtra("a_index", 3).putExtra("a_id", art.id).putExtra("a_zan", 0).putExtra("a_pl", 0);
        ArticShow show = open(ArticShow.class, i);
        waitIdle(show);
        show.findViewById(R.id.activity_artic_show_title_more_iv).performClick();
        // The popup's delete entry asks for confirmation, and the positive button sends the
        // request.
        show.popup.deleteLayout.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitIdle(show);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(arts.article(art.id));
        assertEquals(3, AppState.selectedIndex);
        assertTrue(AppState.isItemDeleted());
    }

    // --- rules and error paths ---

    static ArticInput inputScreen(Users.User u) {
        login(u);
        ArticInput input = open(ArticInput.class, new Intent(RuntimeEnvironment.getApplication(), ArticInput.class));
        waitIdle(input);
        // The chart text and yao code are set directly in place of going through the chart
        // screens.
        input.lyStr = "天火同人";
        AppFlags.yaoCode = "111000";
        return input;
    }

    static String submit(ArticInput input, String title, String content) {
        // Resetting first means the toast returned belongs to this submit and not to an earlier
        // one.
        ShadowToast.reset();
        ((EditText) input.findViewById(R.id.artic_input_title_et)).setText(title);
        ((EditText) input.findViewById(R.id.artic_input_content_et)).setText(content);
        ArticInput.submit(input);
        waitIdle(input);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void titleAndContentLimits() {
        ArticInput input = inputScreen(user("作者"));
        int before = arts.articles.size();
        // Spaces count as a blank title, "太短了" is under 10 characters, and an empty chart is
        // refused, and none of these three reach the server.
        assertEquals("请输入标题", submit(input, "  ", "这是一篇不少于十个字的文章内容。"));
        assertEquals("文章(或案例论断)信息不能少于10个字符", submit(input, "标题", "太短了"));
        input.lyStr = "";
        assertEquals("请输入案例的六爻信息", submit(input, "标题", "这是一篇不少于十个字的文章内容。"));
        assertEquals(before, arts.articles.size());

        input.lyStr = "天火同人";
        String longTitle = "一二三四五六七八九十一二三四五六七八九十多余";
        assertEquals("发表成功", submit(input, longTitle, "这是一篇不少于十个字的文章内容。"));
        // The 22-character title is stored cut to its first 20 characters.
        assertEquals(longTitle.substring(0, 20), arts.articles.get(arts.articles.size() - 1).title);
    }

    @Test
    public void aTitleAndContentWithAmpersandAndEqualsSignsArriveWhole() {
        ArticInput input = inputScreen(user("作者"));
        // & and = in both the title and the content arrive unchanged.
        assertEquals("发表成功", submit(input, "甲&乙=丙", "正文有&号，也有a=b&c=d。"));
        ArticleEndpoints.Article art = arts.articles.get(arts.articles.size() - 1);
        assertEquals("甲&乙=丙", art.title);
        assertEquals("正文有&号，也有a=b&c=d。", art.content);
    }

    @Test
    public void aUserTheServerForbidsCannotPost() {
        Users.User u = user("禁言");
        // The forbidden state is set before the screen opens, so the screen's own query puts 2
        // into CalcState.userState and the submit then shows "操作失败".
        u.writeState = 2;
        ArticInput input = inputScreen(u);
        assertEquals(2, CalcState.userState);
        assertEquals("操作失败", submit(input, "标题", "这是一篇不少于十个字的文章内容。"));

        // The right withdrawn after the screen asked: the server answers 14.
        Users.User v = user("后来禁言");
        ArticInput input2 = inputScreen(v);
        // Here the right is taken away after the screen has asked, so the submit reaches the
        // server, which refuses it; the explaining message is also shown, and no article is added.
        v.writeState = 2;
        int before = arts.articles.size();
        assertEquals("提交失败", submit(input2, "标题", "这是一篇不少于十个字的文章内容。"));
        assertTrue(ShadowToast.showedToast("只有授权用户，或上月排行的用户才能发表文章"));
        assertEquals(before, arts.articles.size());
    }

    @Test
    public void loggedOutUsersAreSentToTheLoginScreen() {
        logout();
        ArticListView list = openList();
        list.findViewById(R.id.share_sample_list_view_more_iv).performClick();
        list.inputBar.inputArticLayout.performClick();
        // A logged-out user's post entry opens ULogin.
        assertEquals(ULogin.class.getName(), next(list).getComponent().getClassName());

        ArticleEndpoints.Article art = article(user("作者"), "未登录");
        ArticShowNoEdit show = openArticle(openList(), 0);
        show.findViewById(R.id.artic_show_content_zan_click_iv).performClick();
        // A logged-out user's like also goes to ULogin, and no like is stored.
        assertEquals(ULogin.class.getName(), next(show).getComponent().getClassName());
        assertEquals(0, arts.likeCount(art.id));
    }

    @Test
    public void aRefusedTokenSendsTheUserToTheLoginScreen() {
        Users.User b = user("读者");
        ArticleEndpoints.Article art = article(user("作者"), "令牌");
        login(b);
        ArticShowNoEdit show = openArticle(openList(), 0);
        b.lastSeen = Long.MAX_VALUE - 1; // every token the device builds now is an old one
        show.findViewById(R.id.artic_show_content_zan_click_iv).performClick();
        waitIdle(show);
        // The server refuses the old token, and the screen sends the user to ULogin without
        // storing a like.
        assertEquals(ULogin.class.getName(), next(show).getComponent().getClassName());
        assertEquals(0, arts.likeCount(art.id));
    }

    @Test
    public void onlyTheAuthorMayDeleteAnArticle() {
        ArticleEndpoints.Article art = article(user("作者"), "别人的");
        login(user("他人"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticShow.class)
                .putExtra("a_index", 0).putExtra("a_id", art.id);
        ArticShow show = open(ArticShow.class, i);
        waitIdle(show);
        // Calls the delete request directly, without the menu or the dialog; the toast is "网络错误"
        // and the article stays stored.
        show.requestDeleteArticle();
        waitIdle(show);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(arts.article(art.id));
    }
}
