/*
 * Loads a relationship reading for the current chart and shows a header, the peak years, a
 * current-outlook note and five person slots. onCreate wires the back button and a link to
 * ShowMostYearNote, hides the result area, then starts one request chosen by
 * CsSettings.lastOutput. Replies tagged requestId go through parseResponse into the string and int
 * fields. showResult then puts fallback text in place of empty values and reveals the area. A
 * network failure or a failed parse finishes the activity instead.
 */
package com.example.mls.mdsliuyao.cs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtil;
import app.calendar.CsSettings;
import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * Shows relationship outlook for the six lunar years from liu_year, plus up to five named people.
 * Only the reply that carries requestId is handled.
 */
public class ShowRecentMarriage extends NetActivity {

    /**
     * Each numbered set is one person slot: marriageNoteTextN shows personNameN and marriageTextN
     * shows marriageAnalysisN.
     */
    public TextView bzInfoText;
    public TextView currentMarriageText;
    public TextView mostYearText;
    public TextView marriageText1;
    public TextView marriageText2;
    public TextView marriageText3;
    public TextView marriageText4;
    public TextView marriageText5;
    public TextView marriageNoteText1;
    public TextView marriageNoteText2;
    public TextView marriageNoteText3;
    public TextView marriageNoteText4;
    public TextView marriageNoteText5;
    /**
     * Stored untrimmed by parseResponse, so a value of only spaces passes the length check in
     * showResult and is shown as received.
     */
    public String marriageAnalysis1 = "";
    public String marriageAnalysis2 = "";
    public String marriageAnalysis3 = "";
    public String marriageAnalysis4 = "";
    public String marriageAnalysis5 = "";
    public String personName1 = "";
    public String personName2 = "";
    public String personName3 = "";
    public String personName4 = "";
    public String personName5 = "";
    public String bzInfo = "";
    public LinearLayout rootLayout; // 网络传输期间不显示结果区域
    /**
     * When empty, showResult replaces it with a fixed message saying no peak year was found.
     */
    public String marriageMost = "";
    /**
     * Only its sign is used: any value above 0 makes showResult set a fixed sentence about an
     * unfavourable current outlook, while 0 or below leaves that view's layout text in place.
     */
    public int currentMonth = 0;
    /**
     * First lunar year of the six-year span named in the header.
     */
    public int liuYear = 0;

    /**
     * Tag for the single request this screen starts; callbacks carrying other codes are ignored.
     */
    public int requestId = 4;

    /**
     * Static helper used by the back button listener; it only finishes the given activity.
     */
    public static void closeActivity(ShowRecentMarriage activity){
        activity.finish();
    }

    /**
     * Opens the peak-year explanation screen on top of this one, with no extras.
     */
    public static void openMostYearNote(ShowRecentMarriage activity){
        Intent intent = new Intent(activity, ShowMostYearNote.class);
        activity.startActivity(intent);
    }

    /**
     * A fetch failure closes the screen with a message, as a failed post does.
     */
    @Override
    public void onFetchFailed(int requestCode) {
        // the sample is fetched without retry; its failure closes the screen like a failed post
        onUploadFailed(requestCode);
    }

    @Override
    public void onFetchSucceeded(int requestCode) {
        // A false result means parseResponse has already passed a nonzero r_code to LoginManager
        // or printed the exception, so the screen just closes.
        if (requestCode == requestId){
            if (parseResponse(result)) showResult(); else this.finish();
        }
    }

    @Override
    public void onUploadFailed(int requestCode) {
        // Shows a short network-error toast and closes; failures of other requests are left alone.
        if (requestCode == requestId){
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void onUploadSucceeded(int requestCode) {
        // Handled the same way as onFetchSucceeded, so both callbacks parse and show the reply
        // alike.
        if (requestCode == requestId){
            if (parseResponse(result)) showResult(); else this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_recent_marriage);


        // 窗口返回键
        ImageView backIv = findViewById(R.id.analysize_recent_marriage_title_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(ShowRecentMarriage.this);
            }

        });


        // 感情高发年份说明
        TextView mostYearNoteTv = findViewById(R.id.analysize_recent_marriage_mostyear_note);
        mostYearNoteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMostYearNote(ShowRecentMarriage.this);
            }
        });


        // 获取各组件
        bzInfoText = findViewById(R.id.analysize_recent_marriage_bz_info);
        // Views are looked up before any request starts, because a reply leads to showResult,
        // which writes to them.
        mostYearText = findViewById(R.id.analysize_recent_marriage_mostyear);
        currentMarriageText = findViewById(R.id.current_marriage_tv);
        LinearLayout layout1 = findViewById(R.id.analysize_recent_marriage_m1_ll);
        LinearLayout layout2 = findViewById(R.id.analysize_recent_marriage_m2_ll);
        LinearLayout layout3 = findViewById(R.id.analysize_recent_marriage_m3_ll);
        LinearLayout layout4 = findViewById(R.id.analysize_recent_marriage_m4_ll);
        LinearLayout layout5 = findViewById(R.id.analysize_recent_marriage_m5_ll);

        marriageText1 = findViewById(R.id.analysize_recent_marriage_m1);
        marriageText2 = findViewById(R.id.analysize_recent_marriage_m2);
        marriageText3 = findViewById(R.id.analysize_recent_marriage_m3);
        marriageText4 = findViewById(R.id.analysize_recent_marriage_m4);
        marriageText5 = findViewById(R.id.analysize_recent_marriage_m5);

        marriageNoteText1 = findViewById(R.id.analysize_recent_marriage_m1_ly);
        marriageNoteText2 = findViewById(R.id.analysize_recent_marriage_m2_ly);
        marriageNoteText3 = findViewById(R.id.analysize_recent_marriage_m3_ly);
        marriageNoteText4 = findViewById(R.id.analysize_recent_marriage_m4_ly);
        marriageNoteText5 = findViewById(R.id.analysize_recent_marriage_m5_ly);


        rootLayout = findViewById(R.id.cs_show_recent_marriage_ll);
        // Hidden before the request starts, so no half-filled result shows while it runs. If no
        // branch below starts a request, the area stays hidden.
        rootLayout.setVisibility(View.INVISIBLE);


        // 如果输出的文件是旧格式的文件，使用旧式通信
        if (CsSettings.lastOutput.equals("old") &&  CsSettings.mode != 0 ) {
            // Runs only for old-format output with a nonzero mode; a null query from
            // buildCsIdQuery means no request starts.
            String url = store.getSingleCsResUrl();
            String data = store.buildCsIdQuery(CsSettings.mode);
            if (data != null) startFetchWithRetry(requestId, url, data, "正在计算...");
        }

        // 如果输出的文件是 gm 的写法，统一使用GM通讯方式
        if (CsSettings.lastOutput.equals("gm")) {
            // Same form string as the other gm requests, for example u_id=7&cs_no=12 for userId 7
            // and lastInput 12.
            String url = (store.baseUrl + "/cesuan/RecentMarriage");
            String data = "u_id=" + LoginManager.userId + "&cs_no=" + CsSettings.lastInput;
            startFetchWithRetry(requestId, url, data, "正在计算...");
        }

        // 如果输出的是样板文件的通信方式
        if (CsSettings.lastOutput.equals("sample")){
            // The sample style calls startFetch with no data string and adds a log line with the
            // chosen URL.
            String url = store.getCsFileUrl(3);
            startFetch(requestId, url, "正在加载...");
            StringUtil.log(new StringBuilder().append("show_style_sample"), url, "test");
        }

    }

    /**
     * Returns true only when r_code is 0 and all fourteen data keys are present; a missing key or
     * a non-numeric liu_year or current_m throws, and the catch returns false.
     */
    public final boolean parseResponse(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            int rCode = json.getInt("r_code");
            // A nonzero code is passed to LoginManager before the false return, which leads the
            // caller to finish the screen.
            if (rCode != 0) {LoginManager.handleAccountStatus(rCode, this); return false;}
            else {
                bzInfo = json.getString("bz_info");
                liuYear = json.getInt("liu_year");
                currentMonth = json.getInt("current_m");
                marriageMost = json.getString("marriage_most");
                personName1 = json.getString("ly_name1");
                personName2 = json.getString("ly_name2");
                personName3 = json.getString("ly_name3");
                personName4 = json.getString("ly_name4");
                personName5 = json.getString("ly_name5");
                marriageAnalysis1 = json.getString("ly_marriage1");
                marriageAnalysis2 = json.getString("ly_marriage2");
                marriageAnalysis3 = json.getString("ly_marriage3");
                marriageAnalysis4 = json.getString("ly_marriage4");
                marriageAnalysis5 = json.getString("ly_marriage5");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void showResult(){
        // Reveals the result area before filling it; empty peak-year and analysis fields get
        // fallback text written back into the fields themselves.
        rootLayout.setVisibility(View.VISIBLE);
        // 显示结果
                bzInfo = bzInfo+"，农历" +liuYear+ "年-"+(liuYear+5)+"年的感情运势。";
                // The header appends the span liuYear to liuYear+5, six lunar years; with liuYear
                // 2024 it ends 农历2024年-2029年的感情运势。
                bzInfoText.setText(bzInfo);

                if (marriageMost.length() < 1) marriageMost = "没有分析到感情高发年份";
                mostYearText.setText(marriageMost);

                // For 0 or negative values, nothing is set and the view keeps its layout text.
                if (currentMonth > 0) {
                    String current = "当前整体感情运势不佳，或钟情的对象难觅，或感情运势不稳定，或感情纠结，付出大于回报。";
                    currentMarriageText.setText(current);
                }


                // Names are shown as received even when empty, and only the analysis gets a
                // fallback when its length is 0; slots 2 to 5 repeat this pattern.
                marriageNoteText1.setText(personName1);
                if (marriageAnalysis1.length() < 1) marriageAnalysis1 = "未提取到明显的感情相关信息";
                marriageText1.setText(marriageAnalysis1);

                marriageNoteText2.setText(personName2);
                if (marriageAnalysis2.length() < 1) marriageAnalysis2 = "未提取到明显的感情相关信息";
                marriageText2.setText(marriageAnalysis2);

                marriageNoteText3.setText(personName3);
                if (marriageAnalysis3.length() < 1) marriageAnalysis3 = "未提取到明显的感情相关信息";
                marriageText3.setText(marriageAnalysis3);

                marriageNoteText4.setText(personName4);
                if (marriageAnalysis4.length() < 1) marriageAnalysis4 = "未提取到明显的感情相关信息";
                marriageText4.setText(marriageAnalysis4);

                marriageNoteText5.setText(personName5);
                if (marriageAnalysis5.length() < 1) marriageAnalysis5 = "未提取到明显的感情相关信息";
                marriageText5.setText(marriageAnalysis5);


    }
}
