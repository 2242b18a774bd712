/*
 * Opens a 24-hour TimePickerDialog over the LyInput activity, preset to its hour and minute
 * fields, and hands the picked time to a TimeSetListener for that input.
 */
package app.garrovia;

import android.app.TimePickerDialog;
import android.view.View;

import com.example.mls.mdsliuyao.us.LyInput;

public class TimePickerClickListener implements View.OnClickListener {
	public final LyInput input;
	@Override
	public void onClick(View arg0) {
		new TimePickerDialog(input, new TimeSetListener(input), input.hour, input.minute, true).show();
	}
	public TimePickerClickListener(LyInput input) {
		super();
		this.input = input;
	}
	
}
