/*
 * Click handler that opens a date picker for the end of the query; NetDateSetListener, built with
 * false, receives the picked date.
 */
package app.almanac;

import android.app.DatePickerDialog;
import android.view.View;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

/**
 * Opens the date picker for the end of the network collection query.
 */
public class EndDateListener implements View.OnClickListener {
	public final GuaNetListActivity activity;

	public EndDateListener(GuaNetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// endYear 0 means no end date has been chosen yet, so the current selection seeds the
		// picker.
		if (activity.endYear != 0) {
			activity.selectedYear = activity.endYear;
			activity.selectedMonth = activity.endMonth;
			activity.selectedDay = activity.endDay;
		}
		new DatePickerDialog(activity, new NetDateSetListener(activity, false), activity.selectedYear,
				activity.selectedMonth - 1, activity.selectedDay).show();
	}
}
