package com.example.mls.mdsliuyao.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calendar.AnalysizeSelectTimeItemListener;
import app.calendar.CsSettings;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;

/**
 * Changes the birth hour of a bought basic reading: the user picks one of the 13 时辰 and the
 * result screen computes the order again with it ("gm_st").
 */
public class AnalysizeSelectTime extends Activity {

    /**
     * There are 13 entries because 子时 is split into early (0-1) and late (23-24), so a pick's
     * position runs from 0 to 12.
     */
    public CharSequence[] hourItems = {"早子时(0-1点)", "丑时(1-3点)", "寅时(3-5点)", "卯时(5-7点)",
            "辰时(7-9点)", "巳时(9-11点)", "午时(11-13点)", "未时(13-15点)", "申时(15-17点)",
            "酉时(17-19点)", "戌时(19-21点)", "亥时(21-23点)", "晚子时(23-24点)"};
    /** The hour sent for the picked 时辰, -1 until one is picked. */
    public int hourIndex = -1;
    public int minuteIndex = 1;

    public TextView popText;
    public TextView hourText;
    public TextView currentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysize_select_time);

        currentText = (TextView) findViewById(R.id.analysize_select_time_current_tv);
        popText = (TextView) findViewById(R.id.analysize_select_time_pop_tv);
        hourText = (TextView) findViewById(R.id.analysize_select_time_hour_tv);

        // CsSettings carries the time of the order: startHour the year, startMinute the month,
        // endHour the day, endMinute the hour, stepValue the minute
        currentText.setText("原出生时间：" + CsSettings.startHour + "年" + CsSettings.startMinute + "月"
                + CsSettings.endHour + "日" + CsSettings.endMinute + "时" + CsSettings.stepValue + "分");

        popText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AnalysizeSelectTime.this).setTitle("选择时辰")
                        .setItems(hourItems, new AnalysizeSelectTimeItemListener(AnalysizeSelectTime.this))
                        .show();
            }
        });
        findViewById(R.id.analysize_select_time_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(AnalysizeSelectTime.this);
            }
        });
        findViewById(R.id.analysize_select_time_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void confirm(AnalysizeSelectTime self) {
        // -1 means nothing was picked, and the order is not computed again.
        if (self.hourIndex < 0) {
            ToastUtil.show(self, "请选择时辰");
            return;
        }
        // Following the mapping in onCreate, endMinute carries the hour and stepValue the minute.
        // Both are set before the result screen starts.
        CsSettings.endMinute = self.hourIndex;
        CsSettings.stepValue = self.minuteIndex;
        // gm_st tells the result screen to compute the order again with the new hour.
        CsSettings.lastOutput = "gm_st";
        self.startActivity(new Intent(self, AnalysizeShowForm.class));
        // Closing here means back from the result screen skips this picker.
        self.finish();
    }
}
