/*
 * Stores the picked date in the activity's endYear, endMonth and endDay and shows it in endTimeTv.
 */
package app.almanac;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * End date of the collection query; the picker's 0-based month is kept 1-based.
 */
public class GuaListEndDateListener implements DatePickerDialog.OnDateSetListener {
	public final GuaListActivity activity;

	public GuaListEndDateListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.endYear = year;
		activity.endMonth = monthOfYear + 1;
		activity.endDay = dayOfMonth;
		// The text is not zero-padded: for example, monthOfYear 2 with day 5 shows as year-3-5.
		activity.endTimeTv.setText(activity.endYear + "-" + activity.endMonth + "-" + activity.endDay);
	}
}
