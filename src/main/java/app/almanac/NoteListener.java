/*
 * Toggles the query bar of the list activity, with activity.queryVisible as the flag both branches
 * read and flip. Opening resets the query and blanks the two date texts and the name field;
 * closing only hides the bar. The button text swaps to match.
 */
package app.almanac;

import android.view.View;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

/**
 * "查询" / "收起": shows the query bar with cleared fields, or hides it.
 */
public class NoteListener implements View.OnClickListener {
	public final GuaNetListActivity activity;

	public NoteListener(GuaNetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.queryVisible) {
			activity.queryLayout.setVisibility(View.VISIBLE);
			activity.queryVisible = true;
			activity.queryNoteView.setText("   收起   ");
			activity.initQuery();
			activity.startTimeView.setText("");
			activity.endTimeView.setText("");
			activity.queryNameEdit.setText("");
		} else {
			activity.queryLayout.setVisibility(View.GONE);
			activity.queryVisible = false;
			activity.queryNoteView.setText("   查询   ");
		}
	}
}
