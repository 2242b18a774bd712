/*
 * Opens a date picker for the query start date. It is seeded with the start date already chosen,
 * or else with the activity's current selection. The picked date goes to a NetDateSetListener
 * built with true.
 */
package app.almanac;

import android.app.DatePickerDialog;
import android.view.View;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

/**
 * Opens the date picker for the start of the network collection query.
 */
public class StartDateListener implements View.OnClickListener {
	public final GuaNetListActivity activity;

	public StartDateListener(GuaNetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A startYear of 0 means no start date has been picked yet. The picker takes a zero-based
		// month, hence selectedMonth - 1.
		if (activity.startYear != 0) {
			activity.selectedYear = activity.startYear;
			activity.selectedMonth = activity.startMonth;
			activity.selectedDay = activity.startDay;
		}
		new DatePickerDialog(activity, new NetDateSetListener(activity, true), activity.selectedYear,
				activity.selectedMonth - 1, activity.selectedDay).show();
	}
}
