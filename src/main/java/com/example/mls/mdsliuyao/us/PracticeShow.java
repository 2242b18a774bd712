/*
 * Shows one practice quiz, lets the user answer it, and shows results once it has ended. onCreate
 * reads the practice id, user id and self-practice flag from the intent, wires the views, and
 * sends a query for the practice. onUploadSucceeded matches requestType against the request
 * constants and parses the practice, the submission reply, the statistics, the deletion reply or
 * the refusal note. Parsed questions go into the questions list, which QuestionAdapter renders and
 * the item-click dialog reads through currentQuestion, while flag decides through isFinished
 * whether answers can still be chosen or the correct ones are revealed. A submission sends up to
 * five myAnswer values plus a score computed here, to an update endpoint when earlier answers were
 * restored and to a submit endpoint otherwise.
 */
package com.example.mls.mdsliuyao.us;

import app.util.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.almanac.AppFlags;
import app.garrovia.SaveAnswerListener;
import app.garrovia.CloseDialogListener;
import app.garrovia.ViewStatsListener;
import app.garrovia.CloseStaticListener;
import app.garrovia.AnswerOkListener;
import app.garrovia.SpinnerSelectListener;
import app.net.LoginManager;
import app.net.NetActivity;
import app.net.AppState;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on the inherited store, result and startFetchWithRetry; each request is sent with one of
 * the constants below as its type, and the callbacks branch on that type.
 */
public class PracticeShow extends NetActivity {

    /**
     * Request-type codes given to startFetchWithRetry and compared in onUploadSucceeded;
     * NET_STATIC is public, so code outside this class can issue or recognise a statistics request
     * as well.
     */
    private final static int NET_QUERY_MY_PRACTICE = 0;
    private final static int NET_ANSWER = 1;
    public final static int NET_STATIC = 2;
    private final static int NET_DELETE = 3;
    private final static int NET_QUERY = 4;

    public LinearLayout submitLayout = null;
    public RelativeLayout refuseNoteLayout = null;
    public RelativeLayout queryLayout = null;

    /**
     * Taken from the intent; compared with LoginManager.userId to hide queryLayout, and passed on
     * to UserView when the query text is tapped.
     */
    public String userId = "";
    /**
     * Stays -1 when the intent carries no p_id, and onCreate then shows the error toast instead of
     * querying.
     */
    public int practiceId = -1;
    public String title = "";
    /**
     * ly is displayed in bzTv and sent as p_ly on a first submission; lyParam is a JSON object
     * string that startLiuYaoForm parses.
     */
    public String ly = "";
    public String lyParam = "";
    /**
     * Holds the JSON array of question objects from p_content, which is parsed into questions
     * after the practice query.
     */
    public String content = "";//题目

    /**
     * From p_flag; values 2 and 3 count as finished in isFinished, and 3 additionally reveals
     * refuseNoteLayout.
     */
    public int flag = 0;//是否结束
    /**
     * Copied from p_e_time and sent back unchanged as p_e_t with every submission.
     */
    public long endTime = 0;
    public int plCount = 0;

    public TextView titleTv = null;
    public TextView bzTv = null;
    public TextView ppTv = null;
    public TextView plCountTv = null;
    public ImageView plClickIv = null;
    public ListView questionList = null;

    /**
     * Number of '#'-separated parts the saved answer string must split into before earlier answers
     * are restored.
     */
    public int questionCount = 5;//题目数量

    /**
     * Each question parsed from content is appended here; the adapter, the dialogs and the
     * submission all read this list by position.
     */
    public ArrayList<Question> questions = new ArrayList<Question>();
    public QuestionAdapter adapter = null;
    public TextView staticTv = null;
    public boolean staticReady = false;
    public int totalAnswers = 0;
    //答对了几个题
    public int correctCount0 = 0;
    /**
     * correctCountN holds the count shown as people who got exactly N questions right (key s_N),
     * and questionRightN the count shown for question N (key r_N), both filled by the NET_STATIC
     * reply and printed by showStaticDialog.
     */
    public int correctCount1 = 0;
    public int correctCount2 = 0;
    public int correctCount3 = 0;
    public int correctCount4 = 0;
    public int correctCount5 = 0;
    public int questionRight1 = 0;
    public int questionRight2 = 0;
    public int questionRight3 = 0;
    public int questionRight4 = 0;
    public int questionRight5 = 0;

    /**
     * True when the intent marks the practice as the user's own; submission is then refused and
     * the correct answer is shown even before the practice ends.
     */
    public boolean selfPractice = false;

    public boolean submitHidden = false;
    /**
     * Reset to 0 whenever the question dialog opens for an unfinished practice; it is public, as
     * is currentQuestion, so the listener objects that receive this activity can reach both.
     */
    public int selectedIndex = 0;//单题中选中的答案
    public Question currentQuestion = null;//当前题目 给单题dialog用
    public Dialog questionDialog = null;//单题答案dialog
    public Dialog staticDialog = null;//答题统计dialog

    /**
     * Raw p_ans value, one answer number per question joined with '#'.
     */
    public String answers = "";//用#分割的答案
    /**
     * Becomes true only when the saved answers split into exactly questionCount parts and every
     * needed part parses; it selects the update endpoint over the submit endpoint.
     */
    public boolean answersValid = false;//答案有效

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice_show);

        // Reset before reading the intent so a null intent leaves the defaults in place.
        selfPractice = false;

        //本页面是从哪个列表点进来的
        Intent intent = getIntent();
        if (intent != null) {
            practiceId = intent.getIntExtra("p_id", -1);
            userId = intent.getStringExtra("u_id");

            selfPractice = intent.getBooleanExtra("b_self_practice", false);
        }
        staticReady = false;

        //绑定控件ID变量
        titleTv = (TextView) findViewById(R.id.practice_show_title_tv);
        bzTv = (TextView) findViewById(R.id.practice_show_bz_tv);
        ppTv = (TextView) findViewById(R.id.practice_show_bz_pp_tv);
        questionList = (ListView) findViewById(R.id.practice_show_question_lv);

        plCountTv = (TextView) findViewById(R.id.practice_show_content_pl_count_tv);
        plClickIv = (ImageView) findViewById(R.id.practice_show_content_pl_click_iv);

        //设置控件布局
        ImageView backIv = (ImageView) findViewById(R.id.practice_show_title_back_iv);
        submitLayout = (LinearLayout) findViewById(R.id.practice_show_submit_ll);

        staticTv = (TextView) findViewById(R.id.practice_show_question_static_tv);
        TextView queryCtrTv = (TextView) findViewById(R.id.practice_show_query_ctr_tv);

        refuseNoteLayout = (RelativeLayout) findViewById(R.id.practice_show_refuse_note_rl);
        TextView refuseDeleteTv = (TextView) findViewById(R.id.practice_show_refuse_delete_tv);
        TextView refuseNoteTv = (TextView) findViewById(R.id.practice_show_refuse_note_tv);
        queryLayout = (RelativeLayout) findViewById(R.id.practice_show_query_ctr_rl);

        // The delete and note buttons sit inside refuseNoteLayout, which only becomes visible once
        // a loaded practice has flag 3.
        refuseDeleteTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deletePractice();
            }
        });
        refuseNoteTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                queryRefuseNote();
            }
        });

        //创建题目列表组件
        adapter = new QuestionAdapter();
        // The adapter reads questions directly, so calling notifyDataSetChanged after parsing is
        // all that is needed to refresh the list.
        questionList.setAdapter(adapter);

        //排盘运行 这里调用的activity要在xml中声明
        ppTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLiuYaoForm();
            }
        });

        //后退关闭当前页面
        backIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PracticeShow.this.finish();//关闭自己
            }
        });

        //查看题目
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //1个item的数据、布局组件、位置、id
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                //调出单题答案selectedIndex，多个问题涉及当前单题需要一次次赋值
                if (position < questions.size()) {
                    // For a position outside the list, currentQuestion keeps whatever question was
                    // opened last.
                    currentQuestion = questions.get(position);
                }

                //绑定dialog
                questionDialog = new Dialog(PracticeShow.this, R.style.qustionInputDialog);//名字+样式
                LayoutInflater inflater = getLayoutInflater();
                LinearLayout dialog = (LinearLayout) inflater.inflate(R.layout.practice_show_question_dlg, null);
                //获取dialog的控件
                final TextView questionTv = (TextView) dialog.findViewById(R.id.question_show_dlg_question_tv);
                TextView op1Tv = (TextView) dialog.findViewById(R.id.question_show_dlg_op1_tv);
                TextView op2Tv = (TextView) dialog.findViewById(R.id.question_show_dlg_op2_tv);
                TextView op3Tv = (TextView) dialog.findViewById(R.id.question_show_dlg_op3_tv);
                TextView op4Tv = (TextView) dialog.findViewById(R.id.question_show_dlg_op4_tv);
                Spinner answerSP = (Spinner) dialog.findViewById(R.id.question_show_dlg_answer_sp);
                LinearLayout saveLL = (LinearLayout) dialog.findViewById(R.id.question_show_dlg_save_ll);
                LinearLayout closeLL = (LinearLayout) dialog.findViewById(R.id.question_show_dlg_close_ll);
                LinearLayout answer_LL = (LinearLayout) dialog.findViewById(R.id.question_show_dlg_answer_ll);
                LinearLayout r_answer_LL = (LinearLayout) dialog.findViewById(R.id.question_show_dlg_r_answer_ll);
                final TextView rightAnswerTv = (TextView) dialog.findViewById(R.id.question_show_dlg_right_answer_tv);

                //保存
                saveLL.setOnClickListener(new SaveAnswerListener(PracticeShow.this));
                //关闭
                closeLL.setOnClickListener(new CloseDialogListener(PracticeShow.this));

                //题目
                if (currentQuestion != null) {
                    questionTv.setText(currentQuestion.question);
                    op1Tv.setText(currentQuestion.option1);
                    op2Tv.setText(currentQuestion.option2);
                    op3Tv.setText(currentQuestion.option3);
                    op4Tv.setText(currentQuestion.option4);
                }

                // Finished practice: the picker and save button are hidden and the correct answer
                // is shown, with the user's own answer appended when positive; answer 3 and
                // myAnswer 2 give "选项3  (我答:选项2)", while myAnswer -1 gives just "选项3".
                if (isFinished()) {//查看原始数据和统计数据可点击
                    answer_LL.setVisibility(View.GONE);//布局的隐藏和显示，不再变化
                    saveLL.setVisibility(View.GONE);

                    String rightAnswer = "选项" + currentQuestion.answer;
                    if (currentQuestion.myAnswer > 0) {
                        rightAnswer += "  (我答:选项" + currentQuestion.myAnswer + ")";
                    }
                    rightAnswerTv.setText(rightAnswer);

                } else {//做题答案可选，有下拉布局
                    //答案
                    selectedIndex = 0;
                    // Entry 0 is a placeholder and entries 1 to 4 name the options, so a spinner
                    // position equals the option number stored in myAnswer.
                    String[] answers = {"点击选择答案", "选项1", "选项2", "选项3", "选项4"};
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(PracticeShow.this, android.R.layout.simple_spinner_item, answers);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    answerSP.setAdapter(arrayAdapter);
                    answerSP.setPrompt("点击选择答案");//Spinner控件的标题
                    answerSP.setSelection(0, true);//设置默认选中项，此处为选中第1个

                    //定义Spinner选项选中的处理事件
                    answerSP.setOnItemSelectedListener(new SpinnerSelectListener(PracticeShow.this));
                    if (!isFinished() && currentQuestion != null) {
                        // Moves the spinner to the stored answer, which lines up because spinner
                        // positions match option numbers.
                        answerSP.setSelection(currentQuestion.myAnswer, true);//设置默认选中项
                    }

                    r_answer_LL.setVisibility(View.GONE);
                    // For the author's own practice the correct answer is shown while answering is
                    // still open.
                    if (selfPractice) {//我出的题，显示出来正确答案
                        r_answer_LL.setVisibility(View.VISIBLE);

                        String rightAnswer = "选项" + currentQuestion.answer;
                        rightAnswerTv.setText(rightAnswer);
                    }
                }

                //绑定dialog
                questionDialog.setContentView(dialog);
                Window dialogWindow = questionDialog.getWindow();
                // Removes the decor padding and sizes the window to full width and content height
                // so the dialog spans the screen.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;//布局宽窄
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//布局高矮
                dialogWindow.setAttributes(lp);
                questionDialog.show();
            }
        });

        //提交
        submitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The author of a practice cannot submit answers to it.
                if(selfPractice){
                    ToastUtil.show(PracticeShow.this,"出题后不能再修改");
                    return;
                }

                // Nothing is sent unless LoginManager.requireLogin returns true.
                if (LoginManager.requireLogin(PracticeShow.this)) {
                    // Earlier answers were restored, so the update endpoint is used; unlike a
                    // first submission it sends no title or ly.
                    if (answersValid) {//修改答案
                        String url = store.baseUrl + "/bzpp/user/ly/UpdatePracticeAnswerLy";

                        int qCount = questions.size();

                        int a1 = 0;
                        int a2 = 0;
                        int a3 = 0;
                        int a4 = 0;
                        int a5 = 0;

                        // Slots beyond the question count stay 0 and questions past the fifth are
                        // not sent; three questions answered 2, 4, 1 give u_a1=2, u_a2=4, u_a3=1,
                        // u_a4=0, u_a5=0.
                        if (qCount >= 1) a1 = questions.get(0).myAnswer;
                        if (qCount >= 2) a2 = questions.get(1).myAnswer;
                        if (qCount >= 3) a3 = questions.get(2).myAnswer;
                        if (qCount >= 4) a4 = questions.get(3).myAnswer;
                        if (qCount >= 5) a5 = questions.get(4).myAnswer;

                        //计算答对题目的个数
                        int score = 0;
                        // Score counts exact matches; answers 2, 4, 1 against correct answers 2,
                        // 3, 1 give a score of 2.
                        for (int ii = 0; ii < qCount; ii++) {
                            Question qq = questions.get(ii);
                            if (qq.myAnswer == qq.answer) {
                                score += 1;
                            }
                        }

                        String queryStr = "p_id=" + practiceId + "&p_e_t=" + endTime + "&u_s=" + score
                                + "&u_a1=" + a1 + "&u_a2=" + a2 + "&u_a3=" + a3 + "&u_a4=" + a4 + "&u_a5=" + a5;
                        // A null result from buildAdcQueryWithExtra is reported with the error
                        // toast and no request is made.
                        queryStr = store.buildAdcQueryWithExtra(queryStr);

                        if (queryStr == null) {
                            Toast.makeText(PracticeShow.this, "数据错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.v("test", "update" + " " + url + "," + queryStr);
                            startFetchWithRetry(NET_ANSWER, url, queryStr, "正在提交...");
                        }

                    } else {
                        // First submission: the same answer slots and score, plus the URI-encoded
                        // title and ly.
                        String url = store.baseUrl + "/bzpp/user/ly/SubmitPracticeAnswerLy";

                        int qCount = questions.size();

                        int a1 = 0;
                        int a2 = 0;
                        int a3 = 0;
                        int a4 = 0;
                        int a5 = 0;

                        if (qCount >= 1) a1 = questions.get(0).myAnswer;
                        if (qCount >= 2) a2 = questions.get(1).myAnswer;
                        if (qCount >= 3) a3 = questions.get(2).myAnswer;
                        if (qCount >= 4) a4 = questions.get(3).myAnswer;
                        if (qCount >= 5) a5 = questions.get(4).myAnswer;

                        //计算答对题目的个数
                        int score = 0;
                        for (int ii = 0; ii < qCount; ii++) {
                            Question qq = questions.get(ii);
                            if (qq.myAnswer == qq.answer) {
                                score += 1;
                            }
                        }

                        //把答题结果传给后台
                        String queryStr = "p_id=" + practiceId + "&p_title=" + Uri.encode(title) + "&p_ly=" + Uri.encode(ly) + "&p_e_t=" + endTime + "&u_s=" + score
                                + "&u_a1=" + a1 + "&u_a2=" + a2 + "&u_a3=" + a3 + "&u_a4=" + a4 + "&u_a5=" + a5;
                        queryStr = store.buildAdcQueryWithExtra(queryStr);

                        if (queryStr == null) {
                            Toast.makeText(PracticeShow.this, "数据错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.v("test", "answer" + " " + url + "," + queryStr);
                            startFetchWithRetry(NET_ANSWER, url, queryStr, "正在提交...");
                        }
                    }
                }
            }
        });

        //查看具体个人
        queryCtrTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the user page only for a non-empty userId.
                if (userId != null && userId.length() >= 1) {
                    Intent intent = new Intent(PracticeShow.this, UserView.class);
                    intent.putExtra("u_id", userId);
                    PracticeShow.this.startActivity(intent);
                }
            }
        });

        //查看评论列表
        plClickIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PracticeShow.this, PracticePlList.class);
                intent.putExtra("p_id", practiceId);
                PracticeShow.this.startActivity(intent);
            }
        });

        // submitHidden starts false, so creation hides submitLayout and records that it did.
        if (!submitHidden) {
            submitLayout.setVisibility(View.GONE);

            submitHidden = true;
        }

        //查询指定ID的个人对应的信息
        if (practiceId >= 0) {

            String url = store.baseUrl + "/bzpp/user/ly/QuerySinglePracticeLy";
            // The query carries the logged-in user's id rather than userId from the intent.
            String queryStr = "u_id=" + LoginManager.userId + "&p_id=" + practiceId;

            if (queryStr != null) {
                Log.v("test", url + "," + queryStr);
                startFetchWithRetry(NET_QUERY_MY_PRACTICE, url, queryStr, "正在获取...");
            } else {
                Toast.makeText(PracticeShow.this, "数据错误", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(PracticeShow.this, "数据错误", Toast.LENGTH_SHORT).show();
        }

        // The user-query row is hidden when the practice has no user id or belongs to the
        // logged-in user.
        if (userId == null || userId.equals(LoginManager.userId)) {
            queryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFetchSucceeded(int requestType) {
    }

    @Override
    public void onFetchFailed(int requestType) {

    }

    @Override
    public void onUploadFailed(int requestType) {
        // Every failed upload, whatever its type, ends in the same error toast.
        showDataError();
    }

    //回调用来处理数据，得到正常json后处理，无json自己显示
    @Override
    public void onUploadSucceeded(int requestType) {
       //查询练习
        if (requestType == NET_QUERY_MY_PRACTICE) {
            // result is the reply body; an r_code of 0 means success, and any other code is first
            // offered to LoginManager.handleAccountStatus.
            try {
                JSONObject jo = new JSONObject(result);
                int r_code = jo.getInt("r_code");

                if (r_code == 0) {
                    //创建完运行成功后，获取信息进行显示

                    practiceId = jo.getInt("p_id");
                    // The value is discarded, but getString still throws when u_id is missing, so
                    // the key must be present for parsing to succeed.
                    jo.getString("u_id");
                    title = jo.getString("p_title");
                    ly = jo.getString("p_ly");
                    lyParam = jo.getString("p_ly_param");
                    content = jo.getString("p_content");//题目
                    answers = jo.getString("p_ans");
                    endTime = jo.getLong("p_e_time");
                    flag = jo.getInt("p_flag");
                    // optInt yields 0 when p_pl is absent, so the comment count is the only
                    // optional key; every other missing key throws into the catch.
                    plCount = jo.optInt("p_pl");//评论数量

                }

                else {
                    int code = r_code;

                    // The error toast is shown only when handleAccountStatus returns false; in
                    // both cases the method returns before any view is filled.
                    boolean bAccountStatus = LoginManager.handleAccountStatus(code, this);
                    if (bAccountStatus) {

                    }else{
                        showDataError();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDataError();
                return;//此处return，后面标题什么的就不用再弄了
            }

            //设置评论
            plCountTv.setText("" + plCount);

            //题目，设置不是空
            if (title != null && title.length() > 0) {
                titleTv.setText(title);
            }

            //解卦，设置不是空
            if (ly != null && ly.length() > 0) {
                bzTv.setText(ly);
                ppTv.setText("排盘");
            }

            // Set true only when every element of the content array parsed.
            boolean res = false;
            //题目内容，详细数据，循环着取出
            try {
                //json数组
                JSONArray arr = new JSONArray(content);
                //循环json数组进行取值，设置题目
                for (int ii = 0; ii < arr.length(); ii++) {
                    // Each element needs n, q, o1 to o4 and an; a missing key stops the loop with
                    // earlier questions already added and res still false.
                    JSONObject pracObj = (JSONObject) arr.get(ii);
                    Question qq = new Question();
                    qq.number = pracObj.getInt("n");
                    qq.question = pracObj.getString("q");
                    qq.option1 = pracObj.getString("o1");
                    qq.option2 = pracObj.getString("o2");
                    qq.option3 = pracObj.getString("o3");
                    qq.option4 = pracObj.getString("o4");
                    qq.answer = pracObj.getInt("an");
                    questions.add(qq);
                }
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                showDataError();
            }

            if (res) {
                //刷新面板，这样就更新了界面
                answersValid = false;
                try {
                    String[] retString = answers.split("#");
                    // Example: "1#3#2#2#4" gives five parts, so myAnswer becomes 1, 3, 2, 2, 4 and
                    // answersValid is true; "1#3" gives two parts and nothing is restored;
                    // String.split drops trailing empty parts, so "1#2###" yields only two.
                    if (retString.length == questionCount && questions.size() <= questionCount) {//合法数量

                        for (int ii = 0; ii < questions.size(); ii++) {
                            // A part that is not a number throws, leaving earlier questions
                            // updated but answersValid false.
                            questions.get(ii).myAnswer = Integer.parseInt(retString[ii]);
                        }

                        answersValid = true;//修改答案，用上次答案初始化

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();//notify:通知、报告

                //点击统计事件
                if (isFinished()) {
                    staticTv.setText("查看答题统计");

                    staticTv.setOnClickListener(new ViewStatsListener(this));
                }
            }

            //设置拒绝布局，假如拒绝了
            boolean bRefuse = false;
            // Flag 3 is both finished and refused, so such a practice shows results and the
            // refusal controls together.
            if (flag == 3) {
                bRefuse = true;
            }

            if (bRefuse) {
                refuseNoteLayout.setVisibility(View.VISIBLE);
            }

        } else if (requestType == NET_ANSWER) {
            // Submission reply: code 0 shows the confirmation dialog, code 9 a toast that
            // answering has ended (unless handleAccountStatus takes it first), anything else the
            // error toast.
            try {
                Log.v("test", "update ans:" + result);
                JSONObject jo = new JSONObject(result);
                int code = jo.getInt("r_code");
                Log.v("test", "r c" + code);

                if (code == 0) {

                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setMessage("答题成功，截止日期前都可以修改再次提交");
                    b.setPositiveButton("确定", new AnswerOkListener(this));
                    b.show();

                } else {
                    boolean bAccountStatus = LoginManager.handleAccountStatus(code, this);
                    if (bAccountStatus) {

                    }
                    else if(code == 9){
                        Toast.makeText(PracticeShow.this, "答题已结束", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        showDataError();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showDataError();
            }
        } else if (requestType == NET_STATIC) {
            // Statistics reply: every count key is required, and only after all are read is
            // staticReady set and the dialog shown.
            try {
                Log.v("test", "onStaticSucced ans:" + result);
                JSONObject jo = new JSONObject(result);
                int code = jo.getInt("r_code");

                if (code == 0) {
                    totalAnswers = jo.getInt("t_as");
                    correctCount0 = jo.getInt("s_0");
                    correctCount1 = jo.getInt("s_1");
                    correctCount2 = jo.getInt("s_2");
                    correctCount3 = jo.getInt("s_3");
                    correctCount4 = jo.getInt("s_4");
                    correctCount5 = jo.getInt("s_5");

                    questionRight1 = jo.getInt("r_1");
                    questionRight2 = jo.getInt("r_2");
                    questionRight3 = jo.getInt("r_3");
                    questionRight4 = jo.getInt("r_4");
                    questionRight5 = jo.getInt("r_5");

                    staticReady = true;
                    //弹出统计界面
                    showStaticDialog();

                } else {
                    boolean bAccountStatus = LoginManager.handleAccountStatus(code, this);
                    if (bAccountStatus) {

                    }
                    else {
                        showDataError();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showDataError();
            }
        }

        // Checked as a separate if rather than an else-if; the types are distinct constants, so at
        // most one branch runs.
        if (requestType == NET_DELETE) {
            try {
                Log.v("test", "onDeleteSucced ans:" + result);
                JSONObject jo = new JSONObject(result);
                int code = jo.getInt("r_code");

                if (code == 0) {

                    Toast.makeText(PracticeShow.this, "删除成功", Toast.LENGTH_SHORT).show();

                    // AppState.resultCode is set to 11 before finishing, where other code can read
                    // it.
                    AppState.resultCode = 11;
                    finish();

                } else {
                    boolean bAccountStatus = LoginManager.handleAccountStatus(code, this);
                    if (bAccountStatus) {

                    }else{
                        showDataError();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showDataError();
            }
        }

        // Refusal-note reply: p_note is shown as-is in a plain dialog with a single button.
        if (requestType == NET_QUERY) {
            try {
                Log.v("test", "onQuerySucced ans:" + result);
                JSONObject jo = new JSONObject(result);
                int code = jo.getInt("r_code");

                if (code == 0) {
                    String note = jo.getString("p_note");

                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setMessage(note);
                    b.setPositiveButton("确定", null);
                    b.show();

                } else {
                    boolean bAccountStatus = LoginManager.handleAccountStatus(code, this);
                    if (bAccountStatus) {

                    }else{
                        showDataError();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showDataError();
            }
        }

    }

    //状态2、3表示已经结束
    public final boolean isFinished() {
        // Flag 2 and flag 3 both mean the practice has ended.
        return flag == 2 || flag == 3;//已经结束
    }

    /**
     * answer and myAnswer use 1 to 4 for the options; myAnswer is -1 until a saved answer is
     * loaded or set.
     */
    public class Question {
        public int number = 0;//题号
        public String question = "";
        public String option1 = "";
        public String option2 = "";
        public String option3 = "";
        public String option4 = "";
        public int answer = 0;//正确答案
        public int myAnswer = -1;//我的答案
    }

    /**
     * getItem returns null and getItemId returns 0, so callers read questions by position instead.
     */
    public class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //position是当前的index索引；convertView是当前的布局；parent是父布局
            //界面布局
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.practice_show_question_list_item, null);

            TextView qTitleTv = (TextView) ll.findViewById(R.id.question_show_list_item_qtitle_tv);
            TextView qStateTv = (TextView) ll.findViewById(R.id.question_show_list_item_qstate_tv);

            if (position < questions.size()) {
                Question qq = questions.get(position);
                qTitleTv.setText(qq.number + ". " + qq.question);

                // Finished and matching shows blue 答对; finished with a positive wrong answer shows
                // 答错; finished with no positive answer stays grey 未答; unfinished with myAnswer 2
                // shows 答:2.
                qStateTv.setTextColor(Color.rgb(128, 128, 128));
                String qStateRes = "未答";
                if (isFinished()) {
                    if (qq.myAnswer == qq.answer) {
                        qStateTv.setTextColor(Color.rgb(31, 186, 243));
                        qStateRes = "答对";
                    } else {
                        if (qq.myAnswer > 0) {
                            qStateRes = "答错";
                        }
                    }
                } else {
                    if (qq.myAnswer >= 1) {
                        qStateRes = "答:" + qq.myAnswer;
                    }
                }

                qStateTv.setText(qStateRes);
            }

            return ll;
        }

    }

    //显示答题统计dialog
    public final void showStaticDialog() {
        // Builds a fresh statistics dialog from the counts filled by the NET_STATIC reply.
        staticDialog = new Dialog(PracticeShow.this, R.style.qustionInputDialog);//名字+样式
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout dialog = (LinearLayout) inflater.inflate(R.layout.practice_static_dlg, null);

        TextView totalAnswersTv = (TextView) dialog.findViewById(R.id.practice_s_dlg_t_answers_tv);
        TextView s1Tv = (TextView) dialog.findViewById(R.id.practice_s_dlg_s_s1_tv);
        TextView s2Tv = (TextView) dialog.findViewById(R.id.practice_s_dlg_s_s2_tv);

        LinearLayout closeLL = (LinearLayout) dialog.findViewById(R.id.practice_s_dlg_close_ll);

        //关闭
        closeLL.setOnClickListener(new CloseStaticListener(this));

        String totalStatic = "答题人数：" + totalAnswers;

        // Lines run from five correct down to zero, always all six regardless of the question
        // count.
        String stat1 = "答对5个题的共"
                + correctCount5 + "人\n" +
                "答对4个题的共"
                + correctCount4 + "人\n" +
                "答对3个题的共"
                + correctCount3 + "人\n" +
                "答对2个题的共"
                + correctCount2 + "人\n" +
                "答对1个题的共"
                + correctCount1 + "人\n" +
                "答对0个题的共"
                + correctCount0 + "人\n";

        String stat2 = "";

        int qCount = questions.size();

        // Per-question lines are limited to the questions present; with three questions only the
        // first three lines appear.
        if (qCount >= 1) stat2 += "答对第1题的共" + questionRight1 + "人\n";
        if (qCount >= 2) stat2 += "答对第2题的共" + questionRight2 + "人\n";
        if (qCount >= 3) stat2 += "答对第3题的共" + questionRight3 + "人\n";
        if (qCount >= 4) stat2 += "答对第4题的共" + questionRight4 + "人\n";
        if (qCount >= 5) stat2 += "答对第5题的共" + questionRight5 + "人\n";

        totalAnswersTv.setText(totalStatic);
        s1Tv.setText(stat1);
        s2Tv.setText(stat2);

        //绑定dialog
        staticDialog.setContentView(dialog);

        Window dialogWindow = staticDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//布局宽窄
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//布局高矮

        dialogWindow.setAttributes(lp);
        staticDialog.show();
    }

    //执行排盘指令
    public void startLiuYaoForm() {

        // lyParam must hold name, y_y, y_m, y_d, hour, minite and input_gua; fields are written
        // into AppFlags one by one, so a missing key shows the error and skips ShowLiuYaoForm, but
        // values written before the failure remain.
        boolean bValid = false;
        try {
            JSONObject jo = new JSONObject(lyParam);

            //此缓存内容写进去 供排盘页面使用
            AppFlags.question = jo.getString("name");
            AppFlags.year = jo.getInt("y_y");
            AppFlags.month = jo.getInt("y_m");
            AppFlags.day = jo.getInt("y_d");
            AppFlags.hour = jo.getInt("hour");
            AppFlags.minute = jo.getInt("minite");
            AppFlags.yaoCode = jo.getString("input_gua");

            bValid = true;

        } catch (Exception e) {
            e.printStackTrace();
            showDataError();
        }

        if (bValid) {
            // ShowLiuYaoForm receives nothing through the intent; it has only the AppFlags values
            // set above.
            Intent intent = new Intent(PracticeShow.this, ShowLiuYaoForm.class);
            PracticeShow.this.startActivity(intent);
        }
    }

    //删除练习
    private void deletePractice() {
        // The delete request carries only the practice id, passed through buildAdcQueryWithExtra
        // like the submissions.
        String queryStr = "p_id=" + practiceId;
        String url = store.baseUrl + "/bzpp/user/ly/DeleteSinglePracticeLy";
        queryStr = store.buildAdcQueryWithExtra(queryStr);

        if (queryStr == null) {
            Toast.makeText(PracticeShow.this, "数据错误", Toast.LENGTH_SHORT).show();
        } else {
            Log.v("test", "deletePractice" + " " + url + "," + queryStr);
            startFetchWithRetry(NET_DELETE, url, queryStr, "正在提交...");
        }
    }

    private void queryRefuseNote(){
        String url = store.baseUrl + "/bzpp/user/ly/QueryRefuseNoteLy";
        // The note request is sent with the plain practice id query.
        String queryStr = "p_id=" + practiceId;

        Log.v("test", "showRefuseNote" + " " + url + "," + queryStr);
        startFetchWithRetry(NET_QUERY, url, queryStr, "正在提交...");
    }

    //大多数点击按钮错误消息
    public final void showDataError() {
        // Shared toast for failed uploads, unparsable replies and unhandled error codes.
        Toast.makeText(PracticeShow.this, "数据错误", Toast.LENGTH_SHORT).show();
    }

}
