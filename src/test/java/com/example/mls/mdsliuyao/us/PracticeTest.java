/*
 * Exercises the practice-case screens under Robolectric against one LocalServer with its
 * PracticeEndpoints. Two accounts are created once for the class: A sets cases and B answers them.
 * Most tests create a case through the server endpoint with caseBy, log in as the needed user
 * through ULogin, and build each screen from the Intent the previous one started. They wait on the
 * screens' busy flags or item counts before checking. The server's lists of cases, answers and
 * comments persist across tests, so last() reads the newest case and setUp resets the shared
 * toggles. Helpers fill the input dialogs, press a confirm dialog's positive button after checking
 * its message, and read list rows by asking the adapter for a fresh view.
 */
package com.example.mls.mdsliuyao.us;

import static com.example.mls.mdsliuyao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.almanac.AppFlags;
import app.net.AppState;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.ServerApi;
import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;
import stubs.server.LocalServer;
import stubs.server.PracticeEndpoints;

/**
 * Practice cases through the real screens against the local server, with a setter (A) and an
 * answerer (B): set a case, answer and change the answer, results and statistics after the
 * deadline, the histories, a refused case, comments; then the rules and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Both accounts share one password; A sets cases and B answers them.
     */
    static final String A = "13900000091", B = "13900000092", PWD = "secret91";
    static LocalServer server;
    /**
     * Wraps the server with the practice endpoints; its cases, answers and comments persist for
     * the whole class.
     */
    static PracticeEndpoints practice;
    Application app;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
        practice = PracticeEndpoints.of(server);
        // The names set here are what the comment rows show; B's appears in
        // answererCommentsOnACase.
        server.users.add(A, PWD).name = "出题人";
        server.users.add(B, PWD).name = "答题人";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        new File(Environment.getExternalStorageDirectory(), "mds_paipan/dbs").mkdirs();
        LoginManager.logout(app);
        ServerApi.sessionCookie = "";
        MemberAuth.saveMemberState(app, 1); // a member in good standing may write
        // Cleared so that refusedCaseShowsItsReasonAndCanBeDeleted can check that deleting leaves
        // it at 0.
        AppState.resultCode = 0;
        // Restored each time because refusedCaseShowsItsReasonAndCanBeDeleted turns review off for
        // its own case.
        practice.autoReview = true;
    }

    // ---- jobs

    @Test
    public void setterSetsACaseWithChartTitleAndFiveQuestions() {
        loginAs(A);
        // The list's more button opens a popup menu whose set-a-case row starts PracticeInput.
        PracticeListView list = Robolectric.buildActivity(PracticeListView.class).setup().get();
        assertEquals("休闲练习", ((TextView) list.findViewById(R.id.share_sample_list_view_title_iv)).getText().toString());
        list.findViewById(R.id.share_sample_list_view_more_iv).performClick();
        list.popupMenu.rootView.findViewById(R.id.practice_bottom_to_ct_ll).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PracticeInput.class.getName(), next.getComponent().getClassName());

        PracticeInput pi = Robolectric.buildActivity(PracticeInput.class, next).setup().get();
        // The note link opens the rules page without leaving PracticeInput.
        pi.findViewById(R.id.practice_input_note_tv).performClick();
        assertEquals(PracticeInputNote.class.getName(), shadowOf(pi).getNextStartedActivity().getComponent().getClassName());
        enterTitle(pi, "财运如何");
        assertEquals("财运如何", ((TextView) pi.findViewById(R.id.practice_input_title_input_tv)).getText().toString());
        // The chart row returns the hexagram name, which the screen shows in its chart field.
        String ly = enterChart(pi, "问财运");
        assertEquals(ly, pi.bzInputText.getText().toString());
        // Answers follow 1 + i % 4, so i = 1..5 gives 2, 3, 4, 1, 2.
        for (int i = 1; i <= 5; i++) {
            addQuestion(pi, "问题" + i, 1 + i % 4);
        }
        assertEquals("题目添加完毕", ShadowToast.getTextOfLatestToast());
        // Submit appears once five questions exist.
        assertEquals(View.VISIBLE, pi.submitLayout.getVisibility());
        // After question 1 is edited to answer 4, the answers are 4, 3, 4, 1, 2.
        editQuestion(pi, 0, "问题1改", 4);
        assertEquals("题目修改成功", ShadowToast.getTextOfLatestToast());
        // Deleting question 2 leaves four questions (4, 4, 1, 2) and hides submit again.
        deleteQuestion(pi, 1);
        assertEquals(View.GONE, pi.submitLayout.getVisibility());
        // A sixth question restores five, 4, 4, 1, 2, 3, the array the server records below; rows
        // are renumbered, so the new one reads 5.
        addQuestion(pi, "问题6", 3);
        assertEquals("1. 问题1改", rowText(pi.questionListView, 0, R.id.question_list_item_q_title_tv));
        assertEquals("5. 问题6", rowText(pi.questionListView, 4, R.id.question_list_item_q_title_tv));
        submit(pi);
        waitFor(pi::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        PracticeEndpoints.Practice p = last();
        assertEquals(A, p.userId);
        assertEquals("财运如何", p.title);
        assertEquals(ly, p.ly);
        assertTrue(p.lyParam.contains("\"input_gua\":\"" + AppFlags.yaoCode + "\""));
        assertArrayEquals(new int[]{4, 4, 1, 2, 3}, p.rightAnswers);
        // Each question carries its position n from 1 to 5 after renumbering, and the deleted
        // question's text is gone.
        for (int n = 1; n <= 5; n++) assertTrue(p.content.contains("\"n\":" + n + ","));
        assertTrue(p.content.contains("\"q\":\"问题1改\"") && !p.content.contains("问题2"));

        // A fresh list shows the submitted case first, with the state text 答题中, because autoReview
        // is on.
        PracticeListView again = Robolectric.buildActivity(PracticeListView.class).setup().get();
        waitFor(() -> again.items.size() > 0);
        assertEquals("财运如何", rowText(again.listView, 0, R.id.practice_list_item_title_tv));
        assertEquals("答题中", rowText(again.listView, 0, R.id.practice_list_item_state_tv));
    }

    @Test
    public void answererAnswersChangesAnAnswerAndSeesResultsAndStatisticsAfterTheDeadline() {
        // Right answers are 1, 2, 3, 4, 1.
        PracticeEndpoints.Practice p = caseBy(A, "婚姻", new int[]{1, 2, 3, 4, 1});
        loginAs(B);
        PracticeListView list = Robolectric.buildActivity(PracticeListView.class).setup().get();
        waitFor(() -> list.items.size() > 0);
        // Tapping the first row starts PracticeShow with the case id as p_id.
        list.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(p.id, next.getIntExtra("p_id", -1));

        PracticeShow show = openShow(next);
        assertEquals("婚姻", show.titleTv.getText().toString());
        // The setter link opens a page for A's u_id.
        show.findViewById(R.id.practice_show_query_ctr_tv).performClick();
        assertEquals(A, shadowOf(show).getNextStartedActivity().getStringExtra("u_id"));
        // Submit stays hidden until all five questions have an answer.
        assertEquals(View.GONE, show.submitLayout.getVisibility());
        // Against the right answers 1, 2, 3, 4, 1 this scores 3, because only questions 1 to 3
        // match.
        int[] mine = {1, 2, 3, 1, 2};
        for (int q = 0; q < 5; q++) answer(show, q, mine[q]);
        assertEquals(View.VISIBLE, show.submitLayout.getVisibility());
        // Each answered row shows the chosen option, here 3 for the third question.
        assertEquals("答:3", rowText(show.questionList, 2, R.id.question_show_list_item_qstate_tv));
        show.submitLayout.performClick();
        okDialog("答题成功，截止日期前都可以修改再次提交");
        assertArrayEquals(mine, practice.answerOf(p.id, B).answers);
        assertEquals(3, practice.answerOf(p.id, B).score);

        // Changing question 4 to 4 makes it right and raises the score to 4; question 5 stays
        // wrong.
        answer(show, 3, 4);
        show.submitLayout.performClick();
        okDialog("答题成功，截止日期前都可以修改再次提交");
        // The second submission goes to the update endpoint, not the submit one.
        assertTrue(server.received.get(server.received.size() - 1).startsWith("POST /bzpp/user/ly/UpdatePracticeAnswerLy"));
        assertEquals(4, practice.answerOf(p.id, B).answers[3]);
        assertEquals(4, practice.answerOf(p.id, B).score);

        // The chart link opens ShowLiuYaoForm and loads the case's own chart 100200, which caseBy
        // set.
        show.ppTv.performClick();
        assertEquals(ShowLiuYaoForm.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertEquals("100200", AppFlags.yaoCode);

        // Closing the case on the server makes results and statistics show when PracticeShow is
        // opened again.
        practice.close(p.id);
        PracticeShow after = openShow(new Intent(app, PracticeShow.class).putExtra("p_id", p.id).putExtra("u_id", A));
        assertEquals("答对", rowText(after.questionList, 0, R.id.question_show_list_item_qstate_tv));
        assertEquals("答错", rowText(after.questionList, 4, R.id.question_show_list_item_qstate_tv));
        after.questionList.performItemClick(null, 4, 0);
        // The dialog for question 5 shows the right option 1 next to B's answer 2.
        assertEquals("选项1  (我答:选项2)", dialogText(after.questionDialog, R.id.question_show_dlg_right_answer_tv));
        after.questionDialog.findViewById(R.id.question_show_dlg_close_ll).performClick();
        assertFalse(after.questionDialog.isShowing());

        assertEquals("查看答题统计", after.staticTv.getText().toString());
        after.staticTv.performClick();
        waitFor(() -> after.staticDialog != null && after.staticDialog.isShowing());
        // There is one answerer, who got four right, and nobody got question 5 right.
        assertEquals("答题人数：1", dialogText(after.staticDialog, R.id.practice_s_dlg_t_answers_tv));
        assertTrue(dialogText(after.staticDialog, R.id.practice_s_dlg_s_s1_tv).contains("答对4个题的共1人"));
        assertTrue(dialogText(after.staticDialog, R.id.practice_s_dlg_s_s2_tv).contains("答对第5题的共0人"));
        after.staticDialog.findViewById(R.id.practice_s_dlg_close_ll).performClick();
        assertFalse(after.staticDialog.isShowing());
    }

    @Test
    public void setterSeesTheCaseUnderMyCasesAndAnswererUnderAnswerHistory() {
        PracticeEndpoints.Practice p = caseBy(A, "官司", new int[]{1, 1, 1, 1, 1});
        loginAs(B);
        PracticeShow show = openShow(new Intent(app, PracticeShow.class).putExtra("p_id", p.id).putExtra("u_id", A));
        answer(show, 0, 1);
        show.submitLayout.performClick();
        okDialog("答题成功，截止日期前都可以修改再次提交");

        PracticeListView list = Robolectric.buildActivity(PracticeListView.class).setup().get();
        // showMenu opens the popup directly; its answer-history row starts PracticeHistory.
        list.showMenu();
        list.popupMenu.rootView.findViewById(R.id.practice_bottom_dt_history_ll).performClick();
        PracticeHistory history = Robolectric.buildActivity(PracticeHistory.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> history.items.size() > 0);
        assertEquals("官司", rowText(history.listView, 0, R.id.practice_list_item_title_tv));
        history.listView.performItemClick(null, 0, 0);
        // History rows open PracticeShow for that case id.
        assertEquals(p.id, shadowOf(history).getNextStartedActivity().getIntExtra("p_id", -1));

        // After switching to A, the same list screen's menu leads to A's own cases.
        loginAs(A);
        list.showMenu();
        list.popupMenu.rootView.findViewById(R.id.practice_bottom_ct_history_ll).performClick();
        PracticeCtHistory mine = Robolectric.buildActivity(PracticeCtHistory.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> mine.items.size() > 0);
        assertEquals("官司", rowText(mine.listView, 0, R.id.practice_list_item_title_tv));
        // With autoReview on, A's own list shows the case with the reviewed state text.
        assertEquals("已审核.答题中", rowText(mine.listView, 0, R.id.practice_list_item_state_tv));
        mine.listView.performItemClick(null, 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        // Opening one's own case sets b_self_practice, and the question dialog then shows only the
        // right option, with no answer of A's.
        assertTrue(open.getBooleanExtra("b_self_practice", false));
        PracticeShow own = openShow(open);
        own.questionList.performItemClick(null, 0, 0);
        assertEquals("选项1", dialogText(own.questionDialog, R.id.question_show_dlg_right_answer_tv));
    }

    @Test
    public void refusedCaseShowsItsReasonAndCanBeDeleted() {
        // With review off, the new case stays unreviewed with flag 0 until refuse records a
        // reason.
        practice.autoReview = false;
        PracticeEndpoints.Practice p = caseBy(A, "失物", new int[]{2, 2, 2, 2, 2});
        assertEquals(0, p.flag);
        practice.refuse(p.id, "题目不完整");
        loginAs(A);
        PracticeCtHistory mine = Robolectric.buildActivity(PracticeCtHistory.class).setup().get();
        waitFor(() -> mine.items.size() > 0);
        // A refused case shows the not-passed state in A's list.
        assertEquals("未通过", rowText(mine.listView, 0, R.id.practice_list_item_state_tv));
        mine.listView.performItemClick(null, 0, 0);
        PracticeShow show = openShow(shadowOf(mine).getNextStartedActivity());
        assertEquals(View.VISIBLE, show.refuseNoteLayout.getVisibility());
        // The reason link shows the refusal reason in a dialog.
        show.findViewById(R.id.practice_show_refuse_note_tv).performClick();
        okDialog("题目不完整");
        // Deleting removes the case on the server and closes PracticeShow.
        show.findViewById(R.id.practice_show_refuse_delete_tv).performClick();
        waitFor(show::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(practice.practice(p.id));
        // Resuming the list leaves it one row shorter, and AppState.resultCode is still 0
        // afterwards.
        int before = mine.items.size();
        mine.onResume();
        assertEquals(before - 1, mine.items.size());
        assertEquals(0, AppState.resultCode);
    }

    @Test
    public void answererCommentsOnACase() {
        PracticeEndpoints.Practice p = caseBy(A, "考试", new int[]{3, 3, 3, 3, 3});
        loginAs(B);
        PracticeShow show = openShow(new Intent(app, PracticeShow.class).putExtra("p_id", p.id).putExtra("u_id", A));
        // The comment icon starts PracticePlList for this case.
        show.plClickIv.performClick();
        Intent next = shadowOf(show).getNextStartedActivity();
        assertEquals(PracticePlList.class.getName(), next.getComponent().getClassName());
        PracticePlList pl = Robolectric.buildActivity(PracticePlList.class, next).setup().get();
        // Waits for the list's first load before typing.
        waitFor(() -> !pl.busy);
        ((EditText) pl.findViewById(R.id.practice_pl_input_et)).setText("看好第三题");
        pl.findViewById(R.id.practice_pl_input_click_tv).performClick();
        waitFor(() -> pl.items.size() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, practice.commentCount(p.id));

        // A second screen built on the same Intent loads the comment from the server, shown under
        // B's name.
        PracticePlList again = Robolectric.buildActivity(PracticePlList.class, next).setup().get();
        waitFor(() -> again.items.size() == 1);
        assertEquals("看好第三题", rowText(again.listView, 0, R.id.practice_pl_item_content_tv));
        assertEquals("答题人", rowText(again.listView, 0, R.id.practice_pl_item_name_tv));

        // Builds a row from the adapter so its edit and delete buttons can be clicked.
        View row = again.listView.getAdapter().getView(0, null, again.listView);
        row.findViewById(R.id.practice_pl_item_update_tv).performClick();
        // The edit dialog's text field is reached through editView; the dialog's positive button
        // sends the change.
        again.editView.setText("改看第四题");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "评论修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("改看第四题", practice.comments.get(practice.comments.size() - 1).content);
        // Delete asks for confirmation; after it, the list and the server hold no comment for this
        // case.
        row.findViewById(R.id.practice_pl_item_del_tv).performClick();
        okDialog("删除此评论");
        waitFor(() -> again.items.isEmpty());
        assertEquals(0, practice.commentCount(p.id));
    }

    // ---- rules and error paths

    @Test
    public void missingTitleGivesTheDataErrorAndSendsNothing() {
        loginAs(A);
        PracticeInput pi = Robolectric.buildActivity(PracticeInput.class).setup().get();
        // The dialog accepts an empty title, but submit then refuses it.
        enterTitle(pi, "");
        enterChart(pi, "问事");
        for (int i = 1; i <= 5; i++) addQuestion(pi, "问题" + i, 1);
        // Counting requests before submit shows that nothing is sent on the data error.
        int sent = server.received.size();
        submit(pi);
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pi.isFinishing());
        assertEquals(sent, server.received.size());
    }

    @Test
    public void aTitleAndQuestionWithAmpersandAndEqualsArriveWhole() {
        loginAs(A);
        PracticeInput pi = Robolectric.buildActivity(PracticeInput.class).setup().get();
        // Characters that separate query fields must reach the server unsplit, in the title and in
        // the questions.
        enterTitle(pi, "财&官=旺");
        enterChart(pi, "问事");
        for (int i = 1; i <= 5; i++) addQuestion(pi, "甲&乙=" + i, 1);
        submit(pi);
        // Waits for the submit request to finish before reading the toast.
        waitFor(() -> !pi.busy);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("财&官=旺", last().title);
        assertTrue(last().content.contains("\"q\":\"甲&乙=5\""));
    }

    @Test
    public void fewerThanFiveQuestionsLeaveNoSubmitAndTheServerRefusesThem() {
        loginAs(A);
        PracticeInput pi = Robolectric.buildActivity(PracticeInput.class).setup().get();
        enterTitle(pi, "四题");
        enterChart(pi, "问事");
        // With four questions the save toast differs from the all-added one, and row 5 still
        // offers to add a question.
        for (int i = 1; i <= 4; i++) addQuestion(pi, "问题" + i, 1);
        assertEquals("题目保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pi.submitLayout.getVisibility());
        assertEquals("点击添加问题", rowText(pi.questionListView, 4, R.id.question_list_item_q_title_tv));

        // Posts a four-question case straight to the endpoint to show that the server refuses it
        // with r_code 1.
        ServerApi api = new ServerApi(app);
        String four = "[{\"n\":1,\"an\":1},{\"n\":2,\"an\":1},{\"n\":3,\"an\":1},{\"n\":4,\"an\":1}]";
        String reply = api.httpPost(api.baseUrl + "/bzpp/user/ly/SubmitPracticeLy",
                api.buildAdcQueryWithExtra("p_title=四题&p_ly=卦甲&p_ly_param={}&p_content=" + four));
        assertEquals("{\"r_code\":1}", reply);
    }

    @Test
    public void answerAfterTheDeadlineSaysAnsweringIsClosedOnlyOnce() {
        PracticeEndpoints.Practice p = caseBy(A, "晚到", new int[]{1, 1, 1, 1, 1});
        loginAs(B);
        PracticeShow show = openShow(new Intent(app, PracticeShow.class).putExtra("p_id", p.id).putExtra("u_id", A));
        // B chooses an answer, then the case closes before submission.
        answer(show, 0, 1);
        practice.close(p.id);
        // Clears earlier toasts so the count below covers only this submission.
        ShadowToast.reset();
        show.submitLayout.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 && !show.busy);
        // Runs anything left on the main looper, so a second toast, if one were posted, would be
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals("答题已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // No answer is stored for B.
        assertNull(practice.answerOf(p.id, B));
    }

    // ---- helpers

    void loginAs(String phone) {
        // Logs out first so that switching users within a test starts from nothing.
        LoginManager.logout(app);
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ulogin_uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.ulogin_pwd_et)).setText(PWD);
        ((Button) login.findViewById(R.id.ulogin_login_btn)).performClick();
        waitFor(login::isFinishing);
        // The signed-in user id must be the phone just used.
        assertEquals(phone, LoginManager.userId);
    }

    /** A case set through the server's own endpoint (chart 100200), for the jobs after setting one. */
    PracticeEndpoints.Practice caseBy(String phone, String title, int[] right) {
        loginAs(phone);
        // Builds a five-question JSON array with four fixed options each and right[i] as the
        // answer, numbered n = 1 to 5.
        StringBuilder q = new StringBuilder("[");
        for (int i = 0; i < 5; i++) {
            q.append(i > 0 ? "," : "").append("{\"n\":").append(i + 1).append(",\"q\":\"问").append(i + 1)
                    .append("\",\"o1\":\"甲\",\"o2\":\"乙\",\"o3\":\"丙\",\"o4\":\"丁\",\"an\":").append(right[i]).append("}");
        }
        // Chart parameters with input_gua 100200 and a name built from the title.
        String param = "{\"name\":\"问" + title + "\",\"y_y\":2024,\"y_m\":2,\"y_d\":20,\"hour\":10,\"minite\":30,\"input_gua\":\"100200\"}";
        ServerApi api = new ServerApi(app);
        // Submits through the same signed-query path the app uses.
        String reply = api.httpPost(api.baseUrl + "/bzpp/user/ly/SubmitPracticeLy", api.buildAdcQueryWithExtra(
                "p_title=" + title + "&p_ly=卦甲&p_ly_param=" + param + "&p_content=" + q.append("]")));
        // Fails with the reply as the message unless it begins with r_code 0.
        assertTrue(reply, reply.startsWith("{\"r_code\":0"));
        return last();
    }

    PracticeEndpoints.Practice last() {
        // The newest case is the last one in the server's list.
        return practice.practices.get(practice.practices.size() - 1);
    }

    static void enterTitle(PracticeInput pi, String title) {
        // The title row opens a dialog; its OK stores the title and must reveal the chart row.
        pi.findViewById(R.id.practice_input_title_input_rl).performClick();
        pi.titleDialogInput.setText(title);
        pi.titleDialog.findViewById(R.id.practice_input_title_dlg_ok_ll).performClick();
        assertEquals(View.VISIBLE, pi.bzInputLayout.getVisibility());
    }

    /**
     * The chart row: LyInput and LiuYaoShow as the user goes through them (they fill AppFlags).
     * The first commit blanks the hexagram names, so the names LiuYaoShow hands back are "", which
     * PracticeInput ignores; the result is then handed on with the name a full table gives.
     */
    static String enterChart(PracticeInput pi, String question) {
        // PracticeInput starts LyInput with request code 555.
        pi.bzInputLayout.performClick();
        ShadowActivity.IntentForResult toInput = shadowOf(pi).getNextStartedActivityForResult();
        assertEquals(555, toInput.requestCode);
        LyInput input = Robolectric.buildActivity(LyInput.class, toInput.intent).setup().get();
        ((EditText) input.findViewById(R.id.ly_input_question_et)).setText(question);
        input.year = 2024; // as the date and time pickers set them
        input.month = 2;
        input.day = 20;
        input.hour = 10;
        input.minute = 30;
        for (int id : LyInput.YAO_SPINNER_IDS) {
            ((Spinner) input.findViewById(id)).setSelection(2); // 老阳: 乾 changing into 坤
        }
        input.findViewById(R.id.ly_input_ok_iv).performClick();
        ShadowActivity.IntentForResult toShow = shadowOf(input).getNextStartedActivityForResult();
        LiuYaoShow show = Robolectric.buildActivity(LiuYaoShow.class, toShow.intent).setup().get();
        show.findViewById(R.id.liuyao_show_form_title_ok_iv).performClick();
        // Relays LiuYaoShow's result to LyInput as the system would.
        shadowOf(input).receiveResult(toShow.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertEquals(3, shadowOf(input).getResultCode());
        Intent names = shadowOf(input).getResultIntent();
        assertEquals("", names.getStringExtra("ly_str"));
        shadowOf(pi).receiveResult(toInput.intent, 3, names);
        assertEquals(View.GONE, pi.questionListView.getVisibility());
        shadowOf(pi).receiveResult(toInput.intent, 3, new Intent().putExtra("ly_str", "卦甲之卦乙"));
        assertEquals(View.VISIBLE, pi.questionListView.getVisibility());
        assertEquals(question, AppFlags.question);
        assertEquals("333333", AppFlags.yaoCode);
        return "卦甲之卦乙";
    }

    static void addQuestion(PracticeInput pi, String question, int answer) {
        // Clicking the row just past the last question opens the question dialog for a new one.
        pi.questionListView.performItemClick(null, pi.questions.size(), 0);
        fillQuestion(pi, question, answer);
    }

    static void editQuestion(PracticeInput pi, int position, String question, int answer) {
        // Clicking an existing row opens the dialog for that question.
        pi.questionListView.performItemClick(null, position, 0);
        fillQuestion(pi, question, answer);
    }

    static void fillQuestion(PracticeInput pi, String question, int answer) {
        pi.questionInput.setText(question);
        pi.option1Input.setText("甲");
        pi.option2Input.setText("乙");
        pi.option3Input.setText("丙");
        pi.option4Input.setText("丁");
        // The spinner position is stored as the right answer, 1 to 4, as the rightAnswers check in
        // setterSetsACaseWithChartTitleAndFiveQuestions confirms.
        pi.answerSpinner.setSelection(answer);
        // Saving closes the dialog.
        pi.questionDialog.findViewById(R.id.question_input_dlg_save_ll).performClick();
        assertFalse(pi.questionDialog.isShowing());
    }

    static void deleteQuestion(PracticeInput pi, int position) {
        // Calls the long-click listener directly with a null view; it asks for confirmation before
        // deleting.
        pi.questionListView.getOnItemLongClickListener().onItemLongClick(pi.questionListView, null, position, 0);
        okDialog("删除此问题吗？");
    }

    static void submit(PracticeInput pi) {
        // Submit asks for confirmation first.
        pi.submitLayout.performClick();
        okDialog("习题提交后将不可修改其内容，确定提交？");
    }

    static PracticeShow openShow(Intent intent) {
        PracticeShow show = Robolectric.buildActivity(PracticeShow.class, intent).setup().get();
        // Waits until PracticeShow has finished loading.
        waitFor(() -> !show.busy);
        return show;
    }

    /** A question row of PracticeShow: choose the option in the dialog's spinner and save. */
    static void answer(PracticeShow show, int question, int option) {
        show.questionList.performItemClick(null, question, 0);
        ((Spinner) show.questionDialog.findViewById(R.id.question_show_dlg_answer_sp)).setSelection(option);
        // Lets the posted selection callback run before saving, so the dialog saves the new
        // option.
        ShadowLooper.idleMainLooper();
        show.questionDialog.findViewById(R.id.question_show_dlg_save_ll).performClick();
        assertEquals(option, show.questions.get(question).myAnswer);
    }

    /** Waits for the appcompat dialog with this message and presses its positive button. */
    static void okDialog(String message) {
        // Waits for an appcompat dialog to be showing, since it may appear only after a server
        // reply.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted.
        ShadowLooper.idleMainLooper();
    }

    static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String rowText(ListView lv, int position, int id) {
        // A fresh row from the adapter reflects its data even before the ListView has laid out.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
