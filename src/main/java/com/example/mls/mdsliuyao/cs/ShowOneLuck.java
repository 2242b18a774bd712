/*
 * Loads the analysis of one luck period for the current reading and shows it as a header plus
 * seven text sections. onCreate picks one of three request styles from CsSettings.lastOutput, then
 * hides the result area. The NetActivity callbacks tagged requestId pass the inherited result
 * string to parseResponse. On success they call showResult, which reveals and fills the area. A
 * network failure, a nonzero r_code or a missing JSON key closes the screen instead, so in this
 * file showResult runs only after a full, successful parse.
 */
package com.example.mls.mdsliuyao.cs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtil;
import app.calendar.CsSettings;
import app.main.core.base.cesuan.LuckInfo;
import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * Shows the analysis of one luck period. The request is chosen by CsSettings.lastOutput, and only
 * the reply that carries requestId is handled here.
 */
public class ShowOneLuck extends NetActivity {

    /**
     * Each section below pairs a container layout with its text view; showResult sets the
     * container GONE when its text is empty.
     */
    public TextView bzInfoText;
    public TextView luckInfoText;
    public LinearLayout summaryLayout;
    public TextView summaryText;
    public LinearLayout xiLayout;
    public TextView xiText;
    public LinearLayout xiongLayout;
    public TextView xiongText;
    public LinearLayout healthLayout;
    public TextView healthText;
    public LinearLayout liuqinLayout;
    public TextView liuqinText;
    public LinearLayout marriageLayout;
    public TextView marriageText;
    public LinearLayout actionLayout;
    public TextView actionText;
    /**
     * Filled by parseResponse, which trims luckName and the seven section texts, so a value of
     * only spaces counts as empty and hides its section.
     */
    public LuckInfo luckData = new LuckInfo();
    /**
     * Header text, taken untrimmed from bz_info.
     */
    public String bzInfo = "";
    public LinearLayout rootLayout; // 网络传输期间不显示结果区域


    /**
     * Tag passed with whichever request onCreate starts; every callback ignores other codes, so
     * replies to other requests leave this screen untouched.
     */
    public int requestId = 2;

    /**
     * Static helper used by the back button listener; it only finishes the given activity.
     */
    public static void closeActivity(ShowOneLuck activity){
        activity.finish();
    }

    /**
     * The sample is fetched without retry; its failure closes the screen like a failed post.
     */
    @Override
    public void onFetchFailed(int requestCode) {
        onUploadFailed(requestCode);
    }

    @Override
    public void onFetchSucceeded(int requestCode) {
        // A false result means parseResponse has already passed a nonzero r_code to
        // LoginManager.handleAccountStatus or printed the exception, so the screen just closes
        // here.
        if (requestCode == requestId){
            if (parseResponse(result)) showResult(); else this.finish();
        }
    }

    @Override
    public void onUploadFailed(int requestCode) {
        // Codes other than requestId are ignored, so a failure of another request keeps this
        // screen open.
        if (requestCode == requestId){
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void onUploadSucceeded(int requestCode) {
        // Handled the same way as onFetchSucceeded, so the reply is processed alike whichever
        // callback delivers it.
        if (requestCode == requestId){
            if (parseResponse(result)) showResult(); else this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_one_luck);


        // All views are looked up before any request starts, because a reply leads to showResult,
        // which uses every one of them.
        bzInfoText = findViewById(R.id.analysize_one_luck_bz_info);
        luckInfoText = findViewById(R.id.analysize_one_luck_luck_info);
        summaryLayout = findViewById(R.id.analysize_one_luck_summary_ll);
        xiLayout = findViewById(R.id.analysize_one_luck_xi_ll);
        xiongLayout = findViewById(R.id.analysize_one_luck_xiong_ll);
        healthLayout = findViewById(R.id.analysize_one_luck_health_ll);
        liuqinLayout = findViewById(R.id.analysize_one_luck_liuqin_ll);
        marriageLayout = findViewById(R.id.analysize_one_luck_marriage_ll);
        actionLayout = findViewById(R.id.analysize_one_luck_action_ll);
        summaryText = findViewById(R.id.analysize_one_luck_summary);
        xiText = findViewById(R.id.analysize_one_luck_xi);
        xiongText = findViewById(R.id.analysize_one_luck_xiong);
        healthText = findViewById(R.id.analysize_one_luck_health);
        liuqinText = findViewById(R.id.analysize_one_luck_liuqin);
        marriageText = findViewById(R.id.analysize_one_luck_marriage);
        actionText = findViewById(R.id.analysize_one_luck_action);



        // 窗口返回键
        ImageView backIv = findViewById(R.id.analysize_two_year_title_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(ShowOneLuck.this);
            }

        });

        rootLayout = findViewById(R.id.cs_show_one_luck_ll);

        // 如果输出的文件是旧格式的文件，使用旧式通信
        if (CsSettings.lastOutput.equals("old") &&  CsSettings.mode != 0 ) {
            // Runs only for old-format output with a nonzero mode; if buildCsIdQuery returns null,
            // no request starts and the result area stays hidden.
            String url = store.getSingleCsResUrl();
            String data = store.buildCsIdQuery(CsSettings.mode);
            if (data != null) startFetchWithRetry(requestId, url, data, "正在计算...");
        }

        // 如果输出的文件是 gm 的写法，统一使用GM通讯方式
        if (CsSettings.lastOutput.equals("gm")) {
            // The gm style posts user id and last input as a form string, for example userId 7 and
            // lastInput 12 give u_id=7&cs_no=12.
            String url = (store.baseUrl + "/cesuan/OneLuck");
            String data = "u_id=" + LoginManager.userId + "&cs_no=" + CsSettings.lastInput;
            startFetchWithRetry(requestId, url, data, "正在计算...");
        }


        // 如果输出的是样板文件的通信方式
        if (CsSettings.lastOutput.equals("sample")){
            // The sample style calls startFetch with no data string and adds a log line with the
            // chosen URL.
            String url = store.getCsFileUrl(2);
            startFetch(requestId, url, "正在加载...");
            StringUtil.log(new StringBuilder().append("show_style_sample"), url, "test");
        }

        // If lastOutput matches none of old, gm or sample, nothing is fetched and this area never
        // becomes visible.
        rootLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when r_code is 0 and every listed key exists with a usable type;
     * JSONObject.getString and getInt throw on a missing key, and the catch turns that into false.
     * Fields assigned before such a throw keep their new values.
     */
    public final boolean parseResponse(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            int rCode = json.getInt("r_code");
            // A nonzero code goes to LoginManager first, and the false return then makes the
            // caller finish the screen.
            if (rCode != 0) {LoginManager.handleAccountStatus(rCode, this); return false;}
            else {
                bzInfo = json.getString("bz_info");

                luckData.luckName = json.getString("luck_name_info").trim();
                luckData.luckXj = json.getInt("luck_xj");
                luckData.summary = json.getString("luck_summary").trim();
                luckData.xi = json.getString("luck_xi").trim();
                luckData.xiong = json.getString("luck_xiong").trim();
                luckData.health = json.getString("luck_health").trim();
                luckData.liuqin = json.getString("luck_liuqin").trim();
                luckData.marriage = json.getString("luck_marriage").trim();
                luckData.action = json.getString("luck_action").trim();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reveals the result area and fills it. Each section is hidden when its trimmed text is empty;
     * for example, a luck_health of two spaces trims to an empty string and hides the health
     * block.
     */
    public final void showResult(){
        rootLayout.setVisibility(View.VISIBLE);

        bzInfoText.setText(bzInfo);
        // The header line is the luck name followed by a fixed note that the period may be off by
        // one to two years.
        luckInfoText.setText(luckData.luckName+"，此阶段的整体情况分析如下。\n注：受流年影响，此阶段运势跨度前后可能会有1-2年的误差。");

        summaryText.setText(luckData.summary);
        if (luckData.summary.length() < 1) summaryLayout.setVisibility(View.GONE);
        xiText.setText(luckData.xi);
        if (luckData.xi.length() < 1) xiLayout.setVisibility(View.GONE);
        xiongText.setText(luckData.xiong);
        if (luckData.xiong.length() < 1) xiongLayout.setVisibility(View.GONE);
        healthText.setText(luckData.health);
        if (luckData.health.length() < 1) healthLayout.setVisibility(View.GONE);
        liuqinText.setText(luckData.liuqin);
        if (luckData.liuqin.length() < 1) liuqinLayout.setVisibility(View.GONE);
        marriageText.setText(luckData.marriage);
        if (luckData.marriage.length() < 1) marriageLayout.setVisibility(View.GONE);
        actionText.setText(luckData.action);
        if (luckData.action.length() < 1) actionLayout.setVisibility(View.GONE);
    }
}
