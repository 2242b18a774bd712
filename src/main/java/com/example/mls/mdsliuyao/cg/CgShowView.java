/*
 * Displays a score and verdict computed from the shared CalcState. It takes the year pillar as the
 * stem and the second character of the hour pillar as the branch. The lunar month and day names
 * are turned into 1-based indexes through two lookup tables, and these four values are passed to
 * Fortune. If either name is not found, a toast is shown and the views are left unfilled.
 */
package com.example.mls.mdsliuyao.cg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.garrovia.CalcState;
import app.fortune.Fortune;

import com.example.mls.mdsliuyao.R;

public class CgShowView extends Activity {

    public TextView bothTimeTv;
    public TextView sexTv;
    public TextView gzNoteTv;
    public TextView gzTv;
    public TextView gzgTv;

    public String timeText = "";
    public String stem = "";
    public String branch = "";
    public int monthIndex = 0;
    public int dayIndex = 0;

    /**
     * This table has 12 entries, matched against CalcState.lunarMonth, and position i stands for
     * month i+1.
     */
    public static String[] lunarMonths = {
            "","","","","","","","","","","","",
    };

    /**
     * This table has 30 entries, matched against CalcState.lunarDay, and position i stands for day
     * i+1.
     */
    public static String[] lunarDays = {
            "","","","","","","","","","",
            "","","","","","","","","","",
            "","","","","","","","","",
            "",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg_show_view);

        bothTimeTv = (TextView) findViewById(R.id.cg_show_view_bothtime_tv);
        sexTv = (TextView) findViewById(R.id.cg_show_view_sex_tv);
        gzNoteTv = (TextView) findViewById(R.id.cg_show_view_gz_note_tv);
        gzTv = (TextView) findViewById(R.id.cg_show_view_gz_tv);
        gzgTv = (TextView) findViewById(R.id.cg_show_view_gzg_tv);

        ImageView btnReturn = (ImageView) findViewById(R.id.cg_show_view_title_back_iv);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishView(CgShowView.this);
            }
        });

        //显示内容填充
        stem = CalcState.yearPillar;
        // substring(1,2) needs hourPillar to have at least two characters.
        branch = CalcState.hourPillar.substring(1,2);
        monthIndex = -1;
        for (int i = 0; i < 12; i++) {
            if (lunarMonths[i].equals(CalcState.lunarMonth)) {
                monthIndex = i;
                break;
            }
        }
        // A 0-based match becomes 1-based, so a match at i=0 gives 1, while no match stays -1.
        monthIndex = (monthIndex < 0) ? -1 : (monthIndex+1);

        dayIndex = -1;
        for (int i = 0; i < 30; i++) {
            if (lunarDays[i].equals(CalcState.lunarDay)) {
                dayIndex = i;
                break;
            }
        }

        // Likewise, a day found at i=29 becomes 30.
        dayIndex = (dayIndex < 0) ? -1 : (dayIndex+1);

        if (monthIndex < 0 || dayIndex < 0) {
            timeText = null;
            Toast.makeText(CgShowView.this, "", Toast.LENGTH_SHORT).show();
        }else{
            timeText = stem + "" + CalcState.lunarMonth + "" + CalcState.lunarDay + "" + branch + "";
        }

        // Returning here skips the sex text, note and Fortune calculation, leaving those views as
        // the layout defines them.
        if (timeText == null) return;

        // A sex value of 1 picks the first literal, and any other value picks the second.
        String sexText = (CalcState.sex == 1) ? "" : "";
        bothTimeTv.setText(this.timeText);
        sexTv.setText(sexText);

        gzNoteTv.setText("(说明：骨重由2.1两至7.2两，一般而言，愈重愈佳，每个重量有相关的解说，即骨重歌，网传有两种男女两种版本，其中男版歌又称通用版。)");

        Fortune fortune = new Fortune(stem, monthIndex, dayIndex, branch);
        gzTv.setText("" + fortune.totalScore + "");
        gzgTv.setText(fortune.result);
    }

    public static void finishView(CgShowView activity) {
        activity.finish();
    }
}
