/*
 * Collects a practice exercise (a title, a line text returned by LyInput, and up to maxQuestions
 * multiple-choice questions) and posts it to the server as one form. The screen opens step by
 * step: the line-text row appears after the title dialog's OK, the question list appears once
 * LyInput returns text, and the submit row appears only when the list holds maxQuestions questions
 * and hides again when a delete drops it below that. The static helpers take the activity as a
 * parameter and work on its public fields, so the dialogs, flags and question list are state
 * shared by the helpers, the listeners set up in onCreate and the adapter. One question dialog is
 * built on the first list click and reused for both adding and editing. The submit form also
 * carries a JSON object built from AppFlags values rather than from anything typed on this screen,
 * and onUploadSucceeded finishes the screen when the reply's r_code is 0.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.almanac.AppFlags;
import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeInput extends NetActivity {

    //标题输入框
    public LinearLayout titleInputLayout = null ;
    //爻辞输入框
    public RelativeLayout bzInputLayout = null ;
    //题目输入条目框
    public LinearLayout questionInputLayout = null ;
    //题目列表
    public ListView questionListView = null ;
    //提交按钮
    public LinearLayout submitLayout = null ;

    /**
     * Shows the title last confirmed in the title dialog.
     */
    public TextView titleInputText = null ;
    /**
     * Holds the line text returned by LyInput; submitPractice reads it back as the p_ly form
     * value.
     */
    public TextView bzInputText = null ;

    /**
     * Created in onCreate; lists the saved questions plus, while there is room, a trailing add
     * row.
     */
    public PracticeInput.QuestionAdapter questionAdapter = null ;

    // 练习题标题
    public String title = "" ;

    //最多5道题
    public int maxQuestions = 5 ;

    // 提交的题目数据列表
    public ArrayList<PracticeInput.Question> questions = new ArrayList<Question>() ;

    //默认不隐藏
    public boolean bzInputHidden = false ;
    /**
     * These flags mirror the visibility of their rows; onCreate sets all three to true, and each
     * row is shown or hidden only when its flag says the state must change.
     */
    public boolean questionInputHidden = false ;
    public boolean submitHidden = false ;

    //编辑问题对话框
    public Dialog questionDialog = null ;
    /**
     * Stays null until the first list click; once set, the dialog content, the input fields and
     * their listeners exist and are reused.
     */
    public View questionView = null ;
    /**
     * The Question the dialog is editing, or the one most recently added.
     */
    public PracticeInput.Question editingQuestion = null ;
    /**
     * Reset to true on every list click and set to false only when the clicked row is an existing
     * question.
     */
    public boolean isNewQuestion = true ;
    /**
     * Last number given to a new question; a delete renumbers the list and resets this to the list
     * size.
     */
    public int counter = 0 ;

    /**
     * Toggle text and the sample block it shows or hides inside the question dialog.
     */
    public TextView showSampleText = null ;
    public LinearLayout sampleLayout = null ;
    public boolean flag = false ;

    //问题输入框
    public EditText questionInput ;
    //选项1输入框
    public EditText option1Input ;
    //选项2输入框
    public EditText option2Input ;
    //选项3输入框
    public EditText option3Input ;
    //选项4输入框
    public EditText option4Input ;
    //答案框
    public Spinner answerSpinner ;
    //标题输入对话框
    public Dialog titleDialog = null ;
    //输入框标题输入
    public EditText titleDialogInput = null ;


    //打开说明
    public static void openNote( PracticeInput pi ) {

        // Opens the help screen; nothing is read back from it.
        Intent intent = new Intent( pi , PracticeInputNote.class );
        pi.startActivity( intent );

    }

    //提交练习题目
    public static void submitPractice( PracticeInput pi ) {

        // The address is built from the store's base URL on each submit.
        String url = pi.store.baseUrl + "/bzpp/user/ly/SubmitPracticeLy" ;

        // Stays null if any step below fails, which ends in the "数据错误" toast instead of a request.
        String data = null ;

        // An empty title leaves data null, so nothing is sent.
        if( pi.title == null || pi.title.length() < 1 ) {
        } else {

            // Only null is rejected here; an empty line text is trimmed and sent as it is.
            String ly = pi.bzInputText.getText().toString() ;

            if( ly != null ) {

                ly = ly.trim();

                String lyParam = null ;

                JSONObject jo = null;

                try {

                    jo = new JSONObject();

                    // These values come from the AppFlags statics, not from this screen, and the
                    // keys are sent exactly as written.
                    jo.put( "name" , AppFlags.question ) ;
                    jo.put( "y_y" , AppFlags.year ) ;
                    jo.put( "y_m" , AppFlags.month ) ;
                    jo.put( "y_d" , AppFlags.day ) ;
                    jo.put( "hour" , AppFlags.hour ) ;
                    jo.put( "minite" , AppFlags.minute ) ;
                    jo.put( "input_gua" , AppFlags.yaoCode );

                    lyParam = jo.toString();

                } catch (Exception e) {

                    e.printStackTrace();
                }

                if( lyParam != null ) {

                    JSONArray ja = null ;

                    String questionsJson = null ;

                    try {

                        ja = new JSONArray();

                        // Each question becomes an object with n, q, o1 to o4 and an; a question
                        // saved with the third option as correct is sent with an = 3.
                        for (int i = 0; i < pi.questions.size(); i++) {

                            PracticeInput.Question qi = pi.questions.get(i);

                            jo = new JSONObject();

                            jo.put("n", qi.number);
                            jo.put("q", qi.question);

                            jo.put("o1", qi.option1);
                            jo.put("o2", qi.option2);
                            jo.put("o3", qi.option3);
                            jo.put("o4", qi.option4);

                            jo.put("an", qi.answer);

                            ja.put(jo);
                        }

                        questionsJson = ja.toString();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    if( questionsJson != null ) {

                        // Each value is URL-encoded, so a title, line text or JSON that contains
                        // & or = stays one value of the form.
                        data = "p_title=" + Uri.encode(pi.title) + "&p_ly=" + Uri.encode(ly) + "&p_ly_param=" + Uri.encode(lyParam) + "&p_content=" + Uri.encode(questionsJson) ;

                        // The assembled form goes through the store's buildAdcQueryWithExtra, and
                        // what it returns is the data that gets posted.
                        data = pi.store.buildAdcQueryWithExtra(data);

                    }

                }

            }

        }

        if( data == null ) {

            Toast.makeText(pi,"数据错误",Toast.LENGTH_SHORT).show();

        } else {

            // Logs the address and the full form, question text included.
            Log.v("test", url + "," + data);

            pi.startFetchWithRetry(0,url,data,"正在提交...");

        }

    }

    //输入标题对话框
    public static void showTitleDialog( PracticeInput pi ) {

        // Builds a new dialog on every call, replacing titleDialog and titleDialogInput, so the OK
        // listener always reads the current input field.
        pi.titleDialog = new Dialog( pi , R.style.qustionInputDialog );

        pi.titleDialog.setContentView(R.layout.practice_title_input_dlg);

        pi.titleDialogInput = (EditText)pi.titleDialog.findViewById(R.id.practice_input_title_dlg_title_et);

        // Prefills the field with the current title, trimmed.
        if( pi.title != null ) {

            pi.titleDialogInput.setText(pi.title.trim());
        }

        //OK,取消
        LinearLayout okLayout = (LinearLayout) pi.titleDialog.findViewById(R.id.practice_input_title_dlg_ok_ll);

        LinearLayout cancelLayout = (LinearLayout) pi.titleDialog.findViewById(R.id.practice_input_title_dlg_cancle_ll);

        okLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //如果输入的不是空
                if( pi.titleDialogInput != null &&
                        pi.titleDialogInput.getText() != null ) {

                    // The title is stored untrimmed, and an empty entry is accepted here;
                    // submitPractice later refuses a title shorter than one character.
                    pi.title = pi.titleDialogInput.getText().toString() ;

                    pi.titleInputText.setText( pi.title );

                    //如果没显示了。。。
                    if( pi.bzInputHidden == true ) {

                        // Only the first OK reveals the line-text row; later OKs just update the
                        // title.
                        pi.bzInputLayout.setVisibility(View.VISIBLE);

                        pi.bzInputHidden = false ;

                    }

                    pi.titleDialog.dismiss();

                } else {

                    Toast.makeText(pi, "必须设置标题", Toast.LENGTH_SHORT).show();

                }

            }

        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pi.titleDialog.dismiss();

            }

        });


        // Stretches the dialog to the full screen width and sizes its height to the content.
        Window window = pi.titleDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Without zero decor padding the window's default padding would keep MATCH_PARENT from
        // reaching the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        // 设置窗口显示
        window.setAttributes(wl);
        pi.titleDialog.show();

    }

    //输入爻辞
    public static void openLyInput( PracticeInput pi ) {

        Intent intent = new Intent( pi , LyInput.class );
        // Request code 555 is the one onActivityResult checks to accept the returned line text.
        pi.startActivityForResult( intent , 555 ) ;

    }

    //退出练习
    public static void closeActivity( PracticeInput pi ){

        pi.finish();

    }

    //确认提交
    public static void confirmSubmit( PracticeInput pi ) {

        // Nothing is sent unless the user confirms; the negative button just closes the alert.
        new AlertDialog
                .Builder(pi)
                .setTitle("习题提交")
                .setMessage("习题提交后将不可修改其内容，确定提交？" )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        PracticeInput.submitPractice( pi );

                    }

                })
                .setNegativeButton("取消", null)
                .show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("test", "p i onActivityResult" );

        // Only result code 3 is handled; any other result, including a cancelled LyInput, leaves
        // the screen unchanged.
        switch (resultCode) {

            case 3: {

                switch (requestCode) {

                    case 555: {

                        //用返回的爻辞替换输入框的内容
                        String lyText =  data.getStringExtra("ly_str");

                        Log.v( "test" , "p i bz_time_input:\n"+lyText) ;

                        // An empty or missing result keeps the previous text and leaves the
                        // question list hidden if it still was.
                        if( lyText != null && lyText.length() > 0 )
                        {
                            bzInputText.setText(lyText);

                            //如果保存爻辞，则显示问题输入框等....
                            if( questionInputHidden == true ) {

                                questionInputLayout.setVisibility(View.VISIBLE);
                                questionListView.setVisibility(View.VISIBLE);

                                questionInputHidden = false ;
                            }

                        }

                        break;

                    }

                    default: {

                        Log.v("test", "p i bz_time_input:" + requestCode);
                        break;

                    }

                }
                break;

            }

        }

        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_input);

        //得到几个框的引用:

        titleInputLayout = (LinearLayout)findViewById( R.id.practice_input_title_input_rl ) ;
        bzInputLayout = (RelativeLayout)findViewById( R.id.practice_input_bz_input_rl ) ;
        questionInputLayout = (LinearLayout)findViewById( R.id.practice_input_question_input_ll ) ;
        submitLayout = (LinearLayout)findViewById( R.id.practice_input_submit_ll ) ;

        ImageView backIv = (ImageView) findViewById( R.id.practice_input_title_back_iv ) ;

        TextView noteTv = (TextView) findViewById( R.id.practice_input_note_tv ) ;

        questionListView = (ListView) findViewById( R.id.practice_input_question_lv ) ;

        titleInputText = (TextView)findViewById( R.id.practice_input_title_input_tv );
        bzInputText = (TextView)findViewById( R.id.practice_input_bz_input_tv );

        // 查看提问相关文档
        noteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PracticeInput.openNote( PracticeInput.this );

            }

        });

        //点击item事件：注意点击添加的条目item
        this.questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Assume a new question; the position check further down switches to edit mode for
                // rows that already hold a question.
                isNewQuestion = true ;

                // The dialog and its view are created lazily and kept, so the listeners below are
                // attached only once.
                if (questionDialog == null) {

                    questionDialog = new Dialog( PracticeInput.this , R.style.qustionInputDialog);

                }

                if (questionView == null) {

                    LinearLayout dialog = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.question_input_lo, null);

                    showSampleText = (TextView) dialog.findViewById(R.id.question_input_show_sample_tv);
                    sampleLayout = (LinearLayout) dialog.findViewById(R.id.question_input_sample_ll);
                    questionInput = (EditText) dialog.findViewById(R.id.question_input_question_et);
                    option1Input = (EditText) dialog.findViewById(R.id.question_input_op1_et);
                    option2Input = (EditText) dialog.findViewById(R.id.question_input_op2_et);
                    option3Input = (EditText) dialog.findViewById(R.id.question_input_op3_et);
                    option4Input = (EditText) dialog.findViewById(R.id.question_input_op4_et);
                    answerSpinner = (Spinner) dialog.findViewById(R.id.question_input_answer_sp);
                    //OK cancel按钮
                    LinearLayout ok_button = (LinearLayout) dialog.findViewById(R.id.question_input_dlg_save_ll);
                    LinearLayout cancel_button = (LinearLayout) dialog.findViewById(R.id.question_input_dlg_close_ll);

                    //点击样例，样例框未显示时候显示的是：正确的题目示例
                    showSampleText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (sampleLayout.getVisibility() == View.GONE) {

                                showSampleText.setText("点击隐藏正确的问题示例");
                                sampleLayout.setVisibility(View.VISIBLE);

                            } else {

                                showSampleText.setText("点击显示正确的问题示例");
                                sampleLayout.setVisibility(View.GONE);

                            }

                        }

                    });

                    // 提交问题，
                    ok_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Each field is trimmed and must be non-empty; the first failing field
                            // shows a toast and returns, keeping the dialog open with its input.
                            String question = questionInput.getText().toString();

                            if( question == null ) {

                                Toast.makeText(PracticeInput.this,"题目不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            question = question.trim();

                            if( question.length() < 1 ) {

                                Toast.makeText(PracticeInput.this,"题目不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            String option1 = option1Input.getText().toString();

                            if( option1 == null ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            option1 = option1.trim();

                            if( option1.length() < 1 ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            String option2 = option2Input.getText().toString();

                            if( option2 == null ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            option2 = option2.trim();

                            if( option2.length() < 1 ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            String option3 = option3Input.getText().toString();

                            if( option3 == null ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            option3 = option3.trim();

                            if( option3.length() < 1 ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            String option4 = option4Input.getText().toString();

                            if( option4 == null ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            option4 = option4.trim();

                            if( option4.length() < 1 ) {

                                Toast.makeText(PracticeInput.this,"选项不能为空",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            // Spinner position 0 is the prompt "点击设置正确答案", so a valid answer is 1
                            // to 4 and equals the option number; choosing "选项3" gives 3.
                            int answer = answerSpinner.getSelectedItemPosition() ;

                            if( answer < 1 ) {

                                Toast.makeText(PracticeInput.this,"设置正确答案",Toast.LENGTH_SHORT).show();

                                return ;
                            }

                            //根据是否是新建问题或者编辑问题来保存和替换数据:
                            if( isNewQuestion ) {

                                editingQuestion = new Question();

                                editingQuestion.question = question ;

                                editingQuestion.option1 = option1 ;
                                editingQuestion.option2 = option2 ;
                                editingQuestion.option3 = option3 ;
                                editingQuestion.option4 = option4 ;

                                // The char cast is widened back into the int field, so the stored
                                // value is still 1 to 4.
                                editingQuestion.answer = (char) answer ;

                                //将问题编号增加：从0开始，用于显示
                                counter ++ ;

                                editingQuestion.number = counter ;

                                questions.add( editingQuestion ) ;

                                //如果题目添加到请求数目,则隐藏添加标签
                                if( questions.size() >= maxQuestions ) {

                                    Toast.makeText(PracticeInput.this, "题目添加完毕", Toast.LENGTH_SHORT).show();

                                    questionDialog.dismiss();

                                    //成功保存,刷新列表
                                    questionAdapter.notifyDataSetChanged();

                                    //显示提交练习按钮
                                    if( submitHidden == true ) {
                                        submitLayout.setVisibility( View.VISIBLE );
                                        submitHidden = false ;
                                    }


                                } else {

                                    Toast.makeText(PracticeInput.this, "题目保存成功", Toast.LENGTH_SHORT).show();

                                    //成功保存,刷新列表
                                    questionAdapter.notifyDataSetChanged();

                                    questionDialog.dismiss();
                                }

                            } else {

                                // Editing changes the Question already in the list in place, so
                                // its number and position stay the same.
                                editingQuestion.question = question ;

                                editingQuestion.option1 = option1 ;
                                editingQuestion.option2 = option2 ;
                                editingQuestion.option3 = option3 ;
                                editingQuestion.option4 = option4 ;

                                editingQuestion.answer = (char)answer ;

                                //成功保存,刷新列表
                                questionAdapter.notifyDataSetChanged();
                                Toast.makeText(PracticeInput.this, "题目修改成功", Toast.LENGTH_SHORT).show();

                                questionDialog.dismiss();
                            }
                        }

                    });

                    //关闭窗口:窗口关闭后，没保存的数据不保存
                    cancel_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Unsaved input stays in the reused fields only until the next list
                            // click, which refills or clears them.
                            questionDialog.dismiss();

                        }

                    });

                    //默认样例不显示
                    sampleLayout.setVisibility(View.GONE);

                    // 程序中初始化选择框

                    String[] mItems={"点击设置正确答案","选项1","选项2","选项3","选项4"};

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(PracticeInput.this,
                            android.R.layout.simple_spinner_item,mItems);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    //设置适配器
                    answerSpinner.setAdapter(adapter);

                    answerSpinner.setPrompt("点击设置答案");

                    // Starts on the prompt so that no answer is chosen by default.
                    answerSpinner.setSelection(0, true);

                    answerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });

                    //对话框的视图
                    questionView = dialog ;

                    //显示内容给框
                    questionDialog.setContentView(questionView);

                }

                //新建/编辑标志位：
                if( position < questions.size() ) {

                    isNewQuestion = false ;

                    editingQuestion = questions.get( position );

                    //设置问题内容：
                    questionInput.setText( editingQuestion.question );

                    option1Input.setText(editingQuestion.option1);
                    option2Input.setText(editingQuestion.option2);
                    option3Input.setText(editingQuestion.option3);
                    option4Input.setText(editingQuestion.option4);

                    //设置选项
                    answerSpinner.setSelection(editingQuestion.answer);

                } else {

                    //对话框参数重置

                    questionInput.setText("");

                    option1Input.setText("");
                    option2Input.setText("");
                    option3Input.setText("");
                    option4Input.setText("");

                    //设置提示
                    answerSpinner.setSelection(0);

                }

                // Same full-width window setup as the title dialog, reapplied on every show.
                Window window = questionDialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                // 以下这两句是为了保证按钮可以水平满屏
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                window.getDecorView().setPadding( 0, 0, 0, 0 );

                // 设置窗口显示
                window.setAttributes(wl);
                questionDialog.show();

            }

        });

        // 长按点击事件：
        this.questionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                //只有可删除出题一栏
                if (position < questions.size() ) {

                    new AlertDialog.Builder(PracticeInput.this)
                            .setMessage("删除此问题吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    questions.remove(position);

                                    // The numbers follow the list again, so a question added
                                    // next gets the number after the last one.
                                    for (int i = 0; i < questions.size(); i++) {
                                        // Renumbers from 1; deleting question 2 of 1, 2, 3 leaves
                                        // 1, 2, and counter becomes 2 so the next new question is
                                        // 3.
                                        questions.get(i).number = i + 1;
                                    }
                                    counter = questions.size();

                                    //成功删除，刷新列表
                                    questionAdapter.notifyDataSetChanged();
                                    // After a delete the list is always below the limit, so the
                                    // submit row is hidden and the adapter brings the add row
                                    // back.
                                    if (questions.size() < maxQuestions) {

                                        //提交按钮被显示过，现在要隐藏：
                                        if (submitHidden == false) {

                                            submitLayout.setVisibility(View.GONE);
                                            submitHidden = true;

                                        }

                                    }

                                    dialog.cancel();

                                }

                            })
                            .setNegativeButton("取消", null)
                            .show();
                }

                // 返回true，只响应此长按事件
                return true;

            }

        });

        titleInputLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PracticeInput.showTitleDialog( PracticeInput.this ) ;

            }

        });

        bzInputLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PracticeInput.openLyInput( PracticeInput.this );

            }

        });

        //返回
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PracticeInput.closeActivity( PracticeInput.this );

            }

        });

        //提交:
        submitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PracticeInput.confirmSubmit( PracticeInput.this );

            }

        });

        // The adapter must be set before the first list click, since the dialog's OK listener
        // calls notifyDataSetChanged on it.
        questionAdapter = new QuestionAdapter();

        this.questionListView.setAdapter( questionAdapter ) ;

        //先隐藏几个框：
        if( bzInputHidden == false ) {

            bzInputLayout.setVisibility(View.GONE);

            bzInputHidden = true ;

        }


        if( questionInputHidden == false ) {

            questionInputLayout.setVisibility(View.GONE);
            questionListView.setVisibility(View.GONE);

            questionInputHidden = true ;

        }


        if( submitHidden == false ) {

            submitLayout.setVisibility(View.GONE);

            submitHidden = true ;

        }

    }

    /**
     * Fetch results are not used by this screen.
     */
    @Override
    public void onFetchSucceeded(int type)
    {
        //空函数
    }

    @Override
    public void onFetchFailed(int type)
    {
        //空函数
    }

    @Override
    public void onUploadSucceeded(int type)
    {
        try {

            // Parses the server reply; r_code 0 means accepted, and a missing key or bad JSON
            // falls to the catch and shows the failure toast.
            JSONObject jo = new JSONObject(super.result);
            int r_code = jo.getInt("r_code");

            if( r_code != 0 ) {
                //提交练习失败
                LoginManager.handleAccountStatus(r_code,PracticeInput.this);

                return ;
            }

            Toast.makeText(PracticeInput.this, "提交成功！", Toast.LENGTH_SHORT).show();

            // On success the screen closes, dropping the entered exercise.
            this.finish();

        } catch (Exception e) {

            e.printStackTrace();

            Toast.makeText(PracticeInput.this, "提交失败！", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onUploadFailed(int type)
    {
        // Shows only a toast; the input stays so the user can submit again.
        Toast.makeText(PracticeInput.this, "提交失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Adapter over the shared questions list; getCount adds one row for the add entry while the
     * list is below maxQuestions, so 3 questions give 4 rows and 5 give 5.
     */
    public class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            int count = questions.size();

            if (count < maxQuestions) {
                count++;
            }

            return count;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns no item and id 0; the click listeners index the questions list by position
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        //不能复用:
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call, because a reused add row would keep the grey
            // colour set below.
            LinearLayout rl = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.question_list_item, null);

            TextView titleTv = (TextView) rl
                    .findViewById(R.id.question_list_item_q_title_tv);

            if (position < questions.size()) {

                PracticeInput.Question qi = questions.get(position);

                titleTv.setText( qi.number + ". " + qi.question );

            } else {

                titleTv.setText("点击添加问题");
                titleTv.setTextColor(Color.rgb(128, 128, 128));

            }

            return rl;
        }

    }

    /**
     * One multiple-choice question; number is its 1-based display position and answer is 1 to 4
     * once saved through the dialog, 0 only before that.
     */
    public class Question
    {
        //问题编号
        public int number = 0 ;
        //问题
        public String question = "" ;
        //选项1-4
        public String option1 = "" ;
        public String option2 = "" ;
        public String option3 = "" ;
        public String option4 = "" ;
        //正确答案：0-4
        public int answer = 0 ;

    }

}
