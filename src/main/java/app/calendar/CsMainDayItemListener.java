/*
 * Handles a pick in the day list dialog. It rebuilds the day labels for the selected year and
 * month under the current CalcState calendar settings, shows the chosen label and stores it as
 * selectedDay.
 */
package app.calendar;

import android.content.DialogInterface;

import app.garrovia.CalcState;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainDayItemListener implements DialogInterface.OnClickListener {

    public final CSMainActivity activity;

    public CsMainDayItemListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(DialogInterface dialog, int which) {
        // The labels are rebuilt rather than kept, so these arguments must give the same array the
        // dialog showed, or which points at another day.
        String result = this.activity.getDayItems(this.activity.selectedYear, this.activity.selectedMonth, 
        		CalcState.calendarType, 
        		CalcState.calendarOption)[which].toString();

        this.activity.dayText.setText(result);
        // Labels must be numbers, with surrounding spaces allowed: " 5" gives 5, while other text
        // throws NumberFormatException.
        this.activity.selectedDay = Integer.parseInt(result.trim());
    }
}
