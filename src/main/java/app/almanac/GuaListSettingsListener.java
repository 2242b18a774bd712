/*
 * Dialog button handler that only forwards the click to GuaListActivity.openPermissionSettings; it
 * keeps no state beyond the activity.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * "立即开启" of the permission-refused dialog: opens the settings screen.
 */
public class GuaListSettingsListener implements DialogInterface.OnClickListener {
	public final GuaListActivity activity;

	public GuaListSettingsListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GuaListActivity.openPermissionSettings(activity);
	}
}
