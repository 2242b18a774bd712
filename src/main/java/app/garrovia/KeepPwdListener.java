/*
 * Dialog button handler that holds one RegOpPwd and, whichever button is pressed, passes it to the
 * static RegOpPwd.closeActivity.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.RegOpPwd;

public class KeepPwdListener implements DialogInterface.OnClickListener {
	public final RegOpPwd activity;
	public KeepPwdListener(RegOpPwd activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RegOpPwd.closeActivity(activity);
	}

}
