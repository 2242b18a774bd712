/*
 * Requests an analysis result from the server, parses the JSON reply into string fields and two
 * ResultBlock objects, and fills the screen with them. Any section whose text comes back empty is
 * hidden. onCreate binds the views and wires the listeners, then picks one request from
 * CsSettings.lastOutput and starts it under requestId. The fetch and upload callbacks pass the
 * reply through parseResult and then showResult, or close the screen. The basic layout stays
 * invisible until showResult runs, so a failed parse never shows anything. The static CsSettings
 * state is shared with other screens: isEnabled is cleared on creation and set when leaving toward
 * CeSuanItem, and count and label are stored from the reply.
 */
package com.example.mls.mdsliuyao.cs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calendar.BottomFormPopup;
import app.calendar.CsSettings;
import app.calendar.ResultBlock;
import app.net.LoginToken;
import app.net.LoginManager;
import app.net.NetActivity;

import app.util.StringUtil;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.member.Donator;

import org.json.JSONObject;

/**
 * Activity that shows one analysis reply; store and result used below are inherited from
 * NetActivity.
 */
public class AnalysizeShowForm extends NetActivity {
    /**
     * Set from the "bsample" intent extra in onCreate; when true, the continue, select-time and
     * donator sections are hidden.
     */
    public boolean sampleMode = false;
    public LinearLayout basicLayout;

    public LinearLayout ly1Layout = null;
    public LinearLayout ly2Layout = null;

    public TextView continueNoteText = null;
    public TextView continueFxButton = null;
    public LinearLayout continueNoteLayout;

    public TextView selectTimeNoteText = null;
    public TextView selectTimeText = null;
    public LinearLayout selectTimeNoteLayout;

    public TextView bzInfoText = null;
    public TextView wholeCharacterText = null;
    public TextView wholeLiuqinText = null;
    public TextView wholeHealthText = null;
    public TextView wholeMarriageText = null;
    public TextView liuyearNameText = null;
    public TextView liuyearNameBeforeText = null;
    public TextView liuyearNameAfterText = null;

    public TextView ly1SummaryText = null;
    public TextView ly1XiText = null;
    public TextView ly1XiongText = null;
    public TextView ly1LiuqinText = null;
    public TextView ly1HealthText = null;
    public TextView ly1ActionText = null;
    public TextView ly1MarriageText = null;

    public TextView ly2SummaryText = null;
    public TextView ly2XiText = null;
    public TextView ly2XiongText = null;
    public TextView ly2LiuqinText = null;
    public TextView ly2HealthText = null;
    public TextView ly2ActionText = null;
    public TextView ly2MarriageText = null;


    public LinearLayout wholeLiuqinLayout = null;
    public LinearLayout wholeHealthLayout = null;
    public LinearLayout wholeMarriageLayout = null;
    public LinearLayout liuyearSepLayout;

    public LinearLayout ly1XiLayout = null;
    public LinearLayout ly1XiongLayout = null;
    public LinearLayout ly1LiuqinLayout = null;
    public LinearLayout ly1HealthLayout = null;
    public LinearLayout ly1ActionLayout = null;
    public LinearLayout ly1MarriageLayout = null;
    public LinearLayout ly1SummaryLayout = null;
    public LinearLayout ly2XiLayout = null;
    public LinearLayout ly2XiongLayout = null;
    public LinearLayout ly2LiuqinLayout = null;
    public LinearLayout ly2HealthLayout = null;
    public LinearLayout ly2ActionLayout = null;
    public LinearLayout ly2MarriageLayout = null;
    public LinearLayout ly2SummaryLayout = null;

    /**
     * Built from the reply's liuyear_name_info; showResult then appends a sentence that depends on
     * liuyearCount.
     */
    public String liuyearNameInfo = "";

    public String bzInfo = "";
    public String wholeCharacter = "";
    public String wholeLiuqin = "";
    public String yinHealth = "";
    public String caiHealth = "";
    public String wholeHealth = "";
    public String wholeMarriage = "";

    /**
     * Taken from the reply: 0 hides every yearly section, 1 shows a single block, and more than 1
     * shows two blocks split at a lunar month.
     */
    public int liuyearCount = 1;
    /**
     * Taken from the reply; showResult shows it plus one as the lunar month of the split and
     * rewrites values of 0 or less.
     */
    public int liuyearSwitch = 0;

    /**
     * Filled by parseResult and read by showResult; the second block is filled every time but only
     * made visible when liuyearCount is above 1.
     */
    public ResultBlock ly1Result = new ResultBlock();
    public ResultBlock ly2Result = new ResultBlock();

    /**
     * A new popup is built on each tap of the options icon, with optionClickListener handling its
     * rows.
     */
    public BottomFormPopup oplistPopup;
    public LinearLayout donatorLayout;
    /**
     * Dispatches popup rows by view id; changing the time and continuing both finish this form,
     * while the donator screen opens on top of it.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cs_bm_change_time_ll:
                    openSelectTime(AnalysizeShowForm.this);
                    break;
                case R.id.cs_bm_continue_ll:
                    openCeSuanItem(AnalysizeShowForm.this);
                    break;
                case R.id.cs_bm_donator_ll:
                    openDonator(AnalysizeShowForm.this);
                    break;
            }
        }
    };

    /**
     * Every request this form starts uses this id, and each callback ignores replies carrying any
     * other id.
     */
    public int requestId = 1;

    /**
     * Does not finish this form, so going back from the donator screen returns to the same result.
     */
    public static void openDonator(AnalysizeShowForm self) {
        Intent it = new Intent(self, Donator.class);
        self.startActivity(it);
    }

    public static void closeForm(AnalysizeShowForm self) {
        self.finish();
    }

    /**
     * Sets isEnabled to true before leaving, which undoes the false that onCreate sets, and
     * replaces this form with CeSuanItem.
     */
    public static void openCeSuanItem(AnalysizeShowForm self) {
        CsSettings.isEnabled = true;
		Intent it = new Intent(self, CeSuanItem.class);
		self.startActivity(it);
        self.finish();
    }

    /**
     * Replaces this form with the time picker, so a new result screen is created after a new time
     * is chosen.
     */
    public static void openSelectTime(AnalysizeShowForm self) {
        Intent it = new Intent(self, AnalysizeSelectTime.class);
        self.startActivity(it);
        self.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_analysize_show_form);

        sampleMode = false;

        bzInfoText = (TextView) findViewById(R.id.analysize_result_bz_info);
        ly1Layout = (LinearLayout) findViewById(R.id.analysize_result_ly1_ll);
        ly2Layout = (LinearLayout) findViewById(R.id.analysize_result_ly2_ll);
        liuyearSepLayout = (LinearLayout) findViewById(R.id.analysize_result_liuyear_sep_ll);
        LinearLayout wholeCharacterLayout = (LinearLayout) findViewById(R.id.analysize_result_character_ll);
        wholeLiuqinLayout = (LinearLayout) findViewById(R.id.analysize_result_liuqin_ll);
        wholeHealthLayout = (LinearLayout) findViewById(R.id.analysize_result_health_ll);
        wholeMarriageLayout = (LinearLayout) findViewById(R.id.analysize_result_marriage_ll);
        ly1SummaryLayout = (LinearLayout)findViewById(R.id.analysize_result_ly1_summary_ll);
        ly1XiLayout = (LinearLayout) findViewById(R.id.analysize_result_ly1_xi_ll);
        ly1XiongLayout = (LinearLayout) findViewById(R.id.analysize_result_ly1_xiong_ll);
        ly1LiuqinLayout = (LinearLayout) findViewById(R.id.analysize_result_ly1_liuqin_ll);
        ly1HealthLayout = (LinearLayout) findViewById(R.id.analysize_result_ly1_health_ll);
        ly1ActionLayout = (LinearLayout) findViewById(R.id.analysize_result_ly1_action_ll);
        ly1MarriageLayout = (LinearLayout) findViewById(R.id.analysize_result_ly1_marriage_ll);


        ly2SummaryLayout = (LinearLayout)findViewById(R.id.analysize_result_ly2_summary_ll);
        ly2XiLayout = (LinearLayout) findViewById(R.id.analysize_result_ly2_xi_ll);
        ly2XiongLayout = (LinearLayout) findViewById(R.id.analysize_result_ly2_xiong_ll);
        ly2LiuqinLayout = (LinearLayout) findViewById(R.id.analysize_result_ly2_liuqin_ll);
        ly2HealthLayout = (LinearLayout) findViewById(R.id.analysize_result_ly2_health_ll);
        ly2ActionLayout = (LinearLayout) findViewById(R.id.analysize_result_ly2_action_ll);
        ly2MarriageLayout = (LinearLayout) findViewById(R.id.analysize_result_ly2_marriage_ll);

        wholeCharacterText = (TextView) findViewById(R.id.analysize_result_character);
        wholeLiuqinText = (TextView) findViewById(R.id.analysize_result_liuqin);
        wholeHealthText = (TextView) findViewById(R.id.analysize_result_health);
        wholeMarriageText = (TextView) findViewById(R.id.analysize_result_marriage);
        liuyearNameText = (TextView) findViewById(R.id.analysize_result_liuyear_name);
        liuyearNameBeforeText = (TextView) findViewById(R.id.analysize_result_liuyear_name_1);
        liuyearNameAfterText = (TextView) findViewById(R.id.analysize_result_liuyear_name_2);

        ly1SummaryText = (TextView) findViewById(R.id.analysize_result_ly1_summary);
        ly1XiText = (TextView) findViewById(R.id.analysize_result_ly1_xi);
        ly1XiongText = (TextView) findViewById(R.id.analysize_result_ly1_xiong);
        ly1LiuqinText= (TextView) findViewById(R.id.analysize_result_ly1_liuqin);
        ly1HealthText = (TextView) findViewById(R.id.analysize_result_ly1_health);
        ly1ActionText = (TextView) findViewById(R.id.analysize_result_ly1_action);
        ly1MarriageText = (TextView) findViewById(R.id.analysize_result_ly1_marriage);

        ly2SummaryText = (TextView) findViewById(R.id.analysize_result_ly2_summary);
        ly2XiText = (TextView) findViewById(R.id.analysize_result_ly2_xi);
        ly2XiongText = (TextView) findViewById(R.id.analysize_result_ly2_xiong);
        ly2LiuqinText= (TextView) findViewById(R.id.analysize_result_ly2_liuqin);
        ly2HealthText = (TextView) findViewById(R.id.analysize_result_ly2_health);
        ly2ActionText = (TextView) findViewById(R.id.analysize_result_ly2_action);
        ly2MarriageText = (TextView) findViewById(R.id.analysize_result_ly2_marriage);


        continueNoteText = (TextView)findViewById(R.id.analysize_result_continue_note_tv);
        continueFxButton = (TextView)findViewById(R.id.analysize_result_continue_fx_btn);

        selectTimeNoteText = (TextView)findViewById(R.id.analysize_result_selecttime_note_tv);
        selectTimeText = (TextView)findViewById(R.id.analysize_result_selecttime_tv);

        continueNoteLayout = (LinearLayout)findViewById(R.id.analysize_result_continue_note_ll);
        selectTimeNoteLayout= (LinearLayout) findViewById(R.id.analysize_result_selecttime_note_ll);

        ImageView oplistImageView = (ImageView) findViewById(R.id.analysize_result_wholer_oplist_iv);
        oplistImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes optionClickListener, so its rows end up in the same switch as
                // the menu choices.
                oplistPopup = new BottomFormPopup(AnalysizeShowForm.this, optionClickListener, true);
                // Anchors the popup to the first child of the activity's content view, shown at
                // the bottom centre with no offset.
                View content = ((ViewGroup) oplistPopup.activity.findViewById(android.R.id.content)).getChildAt(0);
                oplistPopup.popupWindow.showAtLocation(content,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        donatorLayout = (LinearLayout)findViewById(R.id.analysize_result_donator_ll);
        donatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDonator(AnalysizeShowForm.this);
            }
        });

        ImageView backImageView = (ImageView) findViewById(R.id.analysize_result_title_back_iv);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeForm(AnalysizeShowForm.this);
            }
        });
        continueFxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCeSuanItem(AnalysizeShowForm.this);
            }
        });
        selectTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectTime(AnalysizeShowForm.this);
            }
        });

        // Both note texts are set in code rather than in the layout.
        this.continueNoteText.setText("如果分析结果与实际情况比较符合的话，说明系统对命局的识别相对准确，可以考虑继续进行预测测算。");
        this.selectTimeNoteText.setText("如果分析结果与实际情况不够符合的话，可能是时辰误差，可以考虑选择临近的时辰进行测算。");

        basicLayout = (LinearLayout)findViewById(R.id.analysize_basic_ll);

        // The five lastOutput branches test distinct strings, so at most one request starts; if
        // none matches, nothing is fetched and the result area stays invisible.
        if (CsSettings.lastOutput.equals("free")) {
            String url = store.baseUrl + "/cesuan/BasicAndOneLiuyearFree";
            // the query stays null when no collection meta is available
            LoginToken meta = LoginManager.loadLoginInfo(store.context);
            // Each CsSettings value goes out under the yal_both_* parameter paired with it here,
            // for example endHour as yal_both_day, and zws is always sent as 0.
            String query = null == meta ? null : "u_id=" + LoginManager.userId
                    + "&u_dc_l=" + meta.time + "&u_dc_s=" + meta.signature
                    + "&yal_both_year=" + CsSettings.startHour + "&yal_both_month=" + CsSettings.startMinute
                    + "&yal_both_day=" + CsSettings.endHour + "&yal_both_hour=" + CsSettings.endMinute
                    + "&yal_both_munite=" + CsSettings.stepValue + "&sex=" + CsSettings.selectedIndex
                    + "&zws=" + 0;
            // The retrying fetch is used for every request here except the sample.
            startFetchWithRetry(requestId, url, query, "正在计算...");
        }
        // This branch needs a non-zero mode; when buildCsIdQuery returns null, no request starts
        // and the screen stays blank.
        if (CsSettings.lastOutput.equals("old") && CsSettings.mode != 0) {
            // old interface
            String url = store.getSingleCsResUrl();
            String query = store.buildCsIdQuery(CsSettings.mode);
            if (null!= query) {
                startFetchWithRetry(requestId, url, query, "正在计算...");
            }
        }
        // gm and gm_st call the same endpoint; gm passes "0" with 1 and 1, while gm_st passes "1"
        // with endMinute and stepValue.
        if (CsSettings.lastOutput.equals("gm")) {
            String url = store.baseUrl + "/cesuan/BasicAndOneLiuYear";
            String query = store.buildUpdateTimeQuery(LoginManager.userId, CsSettings.lastInput, "0", 1, 1);
            startFetchWithRetry(requestId, url, query, "正在计算...");
        }
        if (CsSettings.lastOutput.equals("gm_st")) {
            String url = store.baseUrl + "/cesuan/BasicAndOneLiuYear";
            String query = store.buildUpdateTimeQuery(LoginManager.userId, CsSettings.lastInput, "1",
                                CsSettings.endMinute, CsSettings.stepValue);
            startFetchWithRetry(requestId, url, query, "正在计算...");
        }
        // The sample loads file index 0 through a plain fetch without retry, so any failure lands
        // in onFetchFailed.
        if (CsSettings.lastOutput.equals("sample")) {
            String url;
            url = store.getCsFileUrl(0);
            startFetch(requestId, url, "正在加载...");
            StringUtil.log(new StringBuilder().append("show_style_sample"), url, "test");
        }

        // Hidden until showResult, so a failed or rejected reply never shows the empty template.
        basicLayout.setVisibility(View.INVISIBLE);

        // The extra only hides sections; which request runs was already decided by lastOutput
        // above.
        Intent it = getIntent();
        if (null != it) {
            this.sampleMode = it.getBooleanExtra("bsample", false);
            if (this.sampleMode) {
                continueNoteLayout.setVisibility(View.GONE);
                selectTimeNoteLayout.setVisibility(View.GONE);

                donatorLayout.setVisibility(View.GONE);
            }
        }

        // Cleared on every creation; only openCeSuanItem sets it back to true.
        CsSettings.isEnabled = false;
    }
    /**
     * Reveals the result area and fills every text from the fields parseResult set, hiding each
     * section whose text is empty. It appends to wholeLiuqin and liuyearNameInfo, but parseResult
     * reassigns both first, so each reply shows them once.
     */
    public final void showResult() {
        basicLayout.setVisibility(View.VISIBLE);

        String liuyearAppend = "，基本情况，分析如下：";
        // Any count of 1 or more mentions the previous year's luck; a count of 0 keeps the
        // basic-only wording.
        if (1 <= liuyearCount) {
            liuyearAppend = "，基本情况，以及前一年的运势，分析如下：";
        }
        bzInfoText.setText(bzInfo + liuyearAppend);

        wholeCharacterText.setText(wholeCharacter);

        // With yinHealth "A" and caiHealth "B" the note reads "母亲注意：A相关的健康问题；\n父亲注意：B相关的健康问题";
        // with only one of them, there is no separator.
        String parentHealthNote = "";
        if (yinHealth.length() > 0) {
            parentHealthNote = "母亲注意：" + yinHealth + "相关的健康问题";
        }
        if (caiHealth.length() > 0) {
            if (parentHealthNote.length() > 0) {
                parentHealthNote += "；\n父亲注意：" + caiHealth + "相关的健康问题";
            }
            else {
                parentHealthNote += "父亲注意：" + caiHealth + "相关的健康问题";
            }
        }
        // The parent note is only attached when wholeLiuqin has text, so an empty wholeLiuqin
        // drops the parent health notes and hides the section below.
        if (wholeLiuqin.length() > 0) {
            wholeLiuqin += "\n" + parentHealthNote;
        }

        wholeLiuqinText.setText(wholeLiuqin);
        // Sections are only ever set to GONE here and never made visible again, so they rely on
        // being visible in the layout.
        if (wholeLiuqin.length() < 1) {
            wholeLiuqinLayout.setVisibility(LinearLayout.GONE);
        }
        wholeHealthText.setText(wholeHealth);
        if (wholeHealth.length() < 1){
            wholeHealthLayout.setVisibility(LinearLayout.GONE);
        }
        wholeMarriageText.setText(wholeMarriage);
        if (wholeMarriage.length() < 1){
            wholeMarriageLayout.setVisibility(LinearLayout.GONE);
        }

        String liuyearInfo = "，运势分析如下";
        // Above 1, both blocks show with before and after labels naming the split month.
        if (1 < liuyearCount) {
            int switchMonth;
            // A liuyearSwitch of 0 or less is rewritten to 1; the month shown is liuyearSwitch + 1,
            // so a switch value of 4 displays as month 5 and the rewritten switch as month 2.
            if (0 >= liuyearSwitch) {
                liuyearSwitch = 1;
                switchMonth = liuyearSwitch + 1;
            }
            else {
                switchMonth = liuyearSwitch + 1;
            }
            liuyearInfo = "，此年的农历" + switchMonth + "月左右交接大运，前后运势可能会有" +
                    "所不同，分别分析如下，以供综合参考。";
            liuyearNameBeforeText.setText("农历" + switchMonth + "月前:");
            liuyearNameAfterText.setText("农历" + switchMonth + "月后:");

            // The second block is the only one made visible here; the first keeps its layout
            // visibility.
            ly2Layout.setVisibility(LinearLayout.VISIBLE);
        }
        else {
            // A count of exactly 1 drops the before and after labels and the second block but
            // keeps the first block and the year name.
            liuyearNameBeforeText.setVisibility(TextView.GONE);
            liuyearNameAfterText.setVisibility(TextView.GONE);
            ly2Layout.setVisibility(LinearLayout.GONE);

            // A count of 0 also hides the year name, the first block and the separator, leaving
            // only the lifetime sections.
            if (1 > liuyearCount) {
                liuyearNameText.setVisibility(TextView.GONE);
                ly1Layout.setVisibility(LinearLayout.GONE);
                ly2Layout.setVisibility(LinearLayout.GONE);
                liuyearSepLayout.setVisibility(LinearLayout.GONE);
            }
        }
        // With info "X" and a count of 1, the year name reads "X，运势分析如下".
        liuyearNameInfo = liuyearNameInfo + liuyearInfo;
        liuyearNameText.setText(liuyearNameInfo);
        
        // Each first-block text is set before its length is checked, so an empty string hides the
        // whole row instead of leaving an empty label.
        ly1SummaryText.setText(ly1Result.summary);
        if (ly1Result.summary.length() < 1) {
            ly1SummaryLayout.setVisibility(LinearLayout.GONE);
        } 
        ly1XiText.setText(ly1Result.xi);
        if (ly1Result.xi.length() < 1) {
            ly1XiLayout.setVisibility(LinearLayout.GONE);
        }
        ly1XiongText.setText(ly1Result.xiong);
        if (ly1Result.xiong.length() < 1) {
            ly1XiongLayout.setVisibility(LinearLayout.GONE);
        }
        ly1LiuqinText.setText(ly1Result.liuqin);
        if (ly1Result.liuqin.length() < 1) {
            ly1LiuqinLayout.setVisibility(LinearLayout.GONE);
        }
        ly1HealthText.setText(ly1Result.health);
        if (ly1Result.health.length() < 1) {
            ly1HealthLayout.setVisibility(LinearLayout.GONE);
        }
        ly1MarriageText.setText(ly1Result.marriage);
        if (ly1Result.marriage.length() < 1) {
            ly1MarriageLayout.setVisibility(LinearLayout.GONE);
        }
        ly1ActionText.setText(ly1Result.action);
        if (ly1Result.action.length() < 1) {
            ly1ActionLayout.setVisibility(LinearLayout.GONE);
        }

        // The second block goes through the same set-then-hide steps even when ly2Layout was
        // hidden above; this has no visible effect then.
        ly2SummaryText.setText(ly2Result.summary);
        if (ly2Result.summary.length() < 1) {
            ly2SummaryLayout.setVisibility(LinearLayout.GONE);
        }
        ly2XiText.setText(ly2Result.xi);
        if (ly2Result.xi.length() < 1) {
            ly2XiLayout.setVisibility(LinearLayout.GONE);
        }
        ly2XiongText.setText(ly2Result.xiong);
        if (ly2Result.xiong.length() < 1) {
            ly2XiongLayout.setVisibility(LinearLayout.GONE);
        }
        ly2LiuqinText.setText(ly2Result.liuqin);
        if (ly2Result.liuqin.length() < 1) {
            ly2LiuqinLayout.setVisibility(LinearLayout.GONE);
        }
        ly2HealthText.setText(ly2Result.health);
        if (ly2Result.health.length() < 1) {
            ly2HealthLayout.setVisibility(LinearLayout.GONE);
        }
        ly2MarriageText.setText(ly2Result.marriage);
        if (ly2Result.marriage.length() < 1) {
            ly2MarriageLayout.setVisibility(LinearLayout.GONE);
        }
        ly2ActionText.setText(ly2Result.action);
        if (ly2Result.action.length() < 1) {
            ly2ActionLayout.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    public void onFetchSucceeded(int req_id) {
        if (req_id == requestId) {
            if (parseResult(result)) {
                showResult();
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void onFetchFailed(int req_id) {
        // the sample is fetched without retry; its failure closes the screen like a failed post
        onUploadFailed(req_id);
    }

    @Override
    public void onUploadSucceeded(int req_id) {
        if (req_id == requestId) {
            if (parseResult(result)) {
                showResult();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onUploadFailed(int req_id) {
        if (req_id == requestId) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

	/**
	 * Returns true only when r_code is 0 and every key below can be read; any parse error or
	 * missing key is caught and turns into false, which makes both success callbacks finish the
	 * form. The fields are assigned in order, so a failure partway leaves earlier fields updated,
	 * but they are never shown.
	 */
	public final boolean parseResult(String r) {
        JSONObject jarray;
		try {
			jarray = new JSONObject(r);
			int r_code = jarray.getInt("r_code");
			if (0 != r_code) {
				// On code 18 for a free request, CeSuanItem is opened and this form finished;
				// false is still returned, so the caller's finish runs as well.
				if(18 == r_code && CsSettings.lastOutput.equals("free")) {
					Intent it = new Intent(this, CeSuanItem.class);
					startActivity(it);
					finish();
				}
                else {
                    // When the account handler takes the code, the error toast is skipped;
                    // otherwise any other non-zero code shows a generic data-error toast.
                    if (LoginManager.handleAccountStatus(r_code, this)) {
                        return false;
                    }
                    Toast.makeText(this, "数据错误", Toast.LENGTH_LONG).show();
				}
				return false;
			}
            // getString throws on a missing key, so every key read here is required; each value is
            // trimmed, so a value of only spaces counts as empty and its section is hidden.
            bzInfo = jarray.getString("bz_info").trim();
            wholeCharacter = jarray.getString("whole_character").trim();
            wholeLiuqin = jarray.getString("whole_liuqin").trim();
            wholeHealth = jarray.getString("whole_health").trim();
            wholeMarriage = jarray.getString("whole_marrage").trim();
            yinHealth = jarray.getString("yin_health").trim();
            caiHealth = jarray.getString("cai_health").trim();

            if (!CsSettings.lastOutput.equals("sample")) {
                // These values are stored in the shared CsSettings rather than on this form, so
                // later screens read them from there; the sample's luck pillar is not the user's.
                CsSettings.count = jarray.getInt("cs_luck_startyear");
                CsSettings.label = jarray.getString("cs_luck_name").trim();
            }

            // Read for the sample too, unlike the luck fields above.
            liuyearNameInfo = jarray.getString("liuyear_name_info").trim();

            liuyearCount = jarray.getInt("liuyear_count");
            liuyearSwitch = jarray.getInt("liuyear_switch");

            // xj is stored for both blocks, but showResult does not display it.
            ly1Result.xj = jarray.getInt("ly1_xj");
            ly1Result.summary = jarray.getString("ly1_summary").trim();
            ly1Result.xi = jarray.getString("ly1_xi").trim();
            ly1Result.xiong = jarray.getString("ly1_xiong").trim();
            ly1Result.health = jarray.getString("ly1_health").trim();
            ly1Result.liuqin = jarray.getString("ly1_liuqin").trim();
            ly1Result.marriage = jarray.getString("ly1_marriage").trim();
            ly1Result.action = jarray.getString("ly1_action").trim();

            ly2Result.xj = jarray.getInt("ly2_xj");
            ly2Result.summary = jarray.getString("ly2_summary").trim();
            ly2Result.xi = jarray.getString("ly2_xi").trim();
            ly2Result.xiong = jarray.getString("ly2_xiong").trim();
            ly2Result.health = jarray.getString("ly2_health").trim();
            ly2Result.liuqin = jarray.getString("ly2_liuqin").trim();
            ly2Result.marriage = jarray.getString("ly2_marriage").trim();
            ly2Result.action = jarray.getString("ly2_action").trim();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
