/*
 * Time-picker callback that writes the picked hour and minute into LyInput's fields, then asks
 * LyInput to show them.
 */
package app.garrovia;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.example.mls.mdsliuyao.us.LyInput;

/** Takes the time chosen in LyInput's time picker. */
public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	public final LyInput input;

	public TimeSetListener(LyInput input) {
		this.input = input;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		input.hour = hourOfDay;
		input.minute = minute;
		// Called after both fields are set, so showTime sees the new hour and minute together.
		input.showTime();
	}
}
