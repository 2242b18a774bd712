/*
 * Shows the time a reading is computed with and its four pillars, all read from the static state
 * in CsSettings and CalcState that earlier screens fill. The activity keeps no data of its own.
 * The first line is CsSettings.lastError followed by 男 when CalcState.sex is 1 and 女 for any other
 * value. The free button sets CsSettings.lastOutput to "free", opens AnalysizeShowForm and closes
 * this screen.
 */
package com.example.mls.mdsliuyao.cs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calendar.CsSettings;
import app.garrovia.CalcState;

import com.example.mls.mdsliuyao.R;

/**
 * After the form is submitted: the time the reading is computed with (the solar time, corrected
 * to true solar time when chosen) and the four pillars, then the free reading.
 */
public class AnalysizeTimeNote extends Activity {

    public TextView timeText;
    public TextView pillarText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysize_time_note);

        timeText = (TextView) findViewById(R.id.analysize_time_note_time_tv);
        pillarText = (TextView) findViewById(R.id.analysize_time_note_bz_tv);

        // For example, calc fields 1990, 1, 1, 0, 0 give 出生时间：公历1990年1月1日0时0分; numbers are not
        // zero-padded.
        String time = CsSettings.lastError + "，" + (CalcState.sex == 1 ? "男" : "女") + "\n"
                + "出生时间：公历" + CalcState.calcYear + "年" + CalcState.calcMonth + "月" + CalcState.calcDay + "日"
                + CalcState.calcHour + "时" + CalcState.calcMinute + "分";
        // The mark depends only on useCustomTime; the numbers above are shown as stored either
        // way.
        if (CalcState.useCustomTime) time += "（真太阳时）";
        timeText.setText(time);
        pillarText.setText("八字：" + CalcState.yearPillar + " " + CalcState.monthPillar + " "
                + CalcState.dayPillar + " " + CalcState.hourPillar);

        findViewById(R.id.analysize_time_note_free_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CsSettings.lastOutput = "free";
                startActivity(new Intent(AnalysizeTimeNote.this, AnalysizeShowForm.class));
                finish();
            }
        });
        findViewById(R.id.analysize_time_note_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
