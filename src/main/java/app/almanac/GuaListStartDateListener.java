/*
 * Stores the picked date in the activity's startYear, startMonth and startDay and shows it in
 * startTimeTv.
 */
package app.almanac;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * Start date of the collection query; the picker's 0-based month is kept 1-based.
 */
public class GuaListStartDateListener implements DatePickerDialog.OnDateSetListener {
	public final GuaListActivity activity;

	public GuaListStartDateListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.startYear = year;
		// monthOfYear 0 (January) becomes startMonth 1, matching the 1-based months used for the
		// end date.
		activity.startMonth = monthOfYear + 1;
		activity.startDay = dayOfMonth;
		activity.startTimeTv.setText(activity.startYear + "-" + activity.startMonth + "-" + activity.startDay);
	}
}
