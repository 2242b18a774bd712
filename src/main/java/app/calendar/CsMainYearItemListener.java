/*
 * Applies a year pick from the dialog by showing the label in yearText and parsing it into
 * selectedYear.
 */
package app.calendar;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainYearItemListener implements DialogInterface.OnClickListener {

    public final CSMainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String result = this.activity.yearItems[which].toString();
        this.activity.yearText.setText(result);
        // Month and day are left untouched here, unlike the month listener, which resets the day.
        this.activity.selectedYear = Integer.parseInt(result.trim());
    }

    public CsMainYearItemListener(CSMainActivity activity) {
        this.activity = activity;
    }
}
