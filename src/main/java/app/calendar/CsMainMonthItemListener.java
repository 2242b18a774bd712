/*
 * Applies a month pick: it shows the label, parses it into selectedMonth, and resets the day to 1
 * in both dayText and selectedDay.
 */
package app.calendar;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainMonthItemListener implements DialogInterface.OnClickListener {

    public final CSMainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String result = this.activity.monthItems[which].toString();
        this.activity.monthText.setText(result);
        this.activity.selectedMonth = Integer.parseInt(result.trim());
        // The reset means a day left over from a longer month, such as 31, never stays paired with
        // the new month.
        this.activity.dayText.setText("1");
        this.activity.selectedDay = 1;
    }

    public CsMainMonthItemListener(CSMainActivity activity) {
        this.activity = activity;
    }
}
