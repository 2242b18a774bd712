package app.almanac;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.pp.BzReConInput;

/**
 * A date picked from BzReConInput's candidates: handed back to the caller as extras y_y, y_m, y_d,
 * hour and late_zi (the late 子 hour), then the screen closes.
 */
public class BzReConInputDateListener implements DialogInterface.OnClickListener {
	public final BzReConInput input;

	public BzReConInputDateListener(BzReConInput input) {
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the item index in the dialog, so the dialog's items must follow the order of
		// candidates.
		BzReConInput.DateCandidate dc = input.candidates.get(which);
		Intent intent = new Intent();
		intent.putExtra("y_y", dc.year);
		intent.putExtra("y_m", dc.month);
		intent.putExtra("y_d", dc.day);
		intent.putExtra("hour", dc.hour);
		// late_zi is taken from the screen, not from the candidate, so every candidate sends the
		// same value.
		intent.putExtra("late_zi", input.lateZiHour);
		input.setResult(Activity.RESULT_OK, intent);
		input.finish();
	}
}
