package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * Confirm button of "删除收藏库": deletes the collection file named by pendingDbPath.
 */
public class GuaListDeleteListener implements DialogInterface.OnClickListener {
	public final GuaListActivity activity;

	public GuaListDeleteListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Which file is deleted is decided by the activity (pendingDbPath), not by this listener.
		GuaListActivity.deleteCollectionDb(activity);
	}
}
