/*
 * Handles a tap on an hour row in a list dialog. It shows the chosen label in two text views of
 * the shared AnalysizeSelectTime object, turns the row position into an hour index and resets the
 * minute index.
 */
package app.calendar;

import android.content.DialogInterface;

import app.util.StringUtil;

import com.example.mls.mdsliuyao.cs.AnalysizeSelectTime;

public class AnalysizeSelectTimeItemListener implements DialogInterface.OnClickListener {

    public final AnalysizeSelectTime time;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both text views get the same label, and which must be a valid index into hourItems or
        // the array access throws.
        this.time.popText.setText(this.time.hourItems[which]);

        this.time.hourText.setText(StringUtil.builder(
                        "").append(this.time.hourItems[which])
                .toString());

        // Row 0 maps to 0 and each later row n maps to 2n-1, so row 1 gives 1, row 2 gives 3 and
        // row 12 gives 23. A row past 12 leaves hourIndex as it was.
        if (which == 0) { this.time.hourIndex = 0; }
        if (which == 1) { this.time.hourIndex = 1; }
        if (which == 2) { this.time.hourIndex = 3; }
        if (which == 3) { this.time.hourIndex = 5; }
        if (which == 4) { this.time.hourIndex = 7; }
        if (which == 5) { this.time.hourIndex = 9; }
        if (which == 6) { this.time.hourIndex = 11; }
        if (which == 7) { this.time.hourIndex = 13; }
        if (which == 8) { this.time.hourIndex = 15; }
        if (which == 9) { this.time.hourIndex = 17; }
        if (which == 10) { this.time.hourIndex = 19; }
        if (which == 11) { this.time.hourIndex = 21; }
        if (which == 12) { this.time.hourIndex = 23; }

        // Runs after every pick, so choosing any hour sets minuteIndex to 1.
        this.time.minuteIndex = 1;
    }

    public AnalysizeSelectTimeItemListener(AnalysizeSelectTime time) {
        this.time = time;
    }
}
