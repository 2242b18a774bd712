package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * Ticks of the export dialog: 0 the sqlite copy, 1 the text file.
 */
public class GuaListMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	public final GuaListActivity activity;

	public GuaListMultiChoiceListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is 0 or 1 in the dialog's order, so exportChecked needs at least two entries.
		activity.exportChecked[which] = isChecked;
	}
}
