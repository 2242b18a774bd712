/*
 * Dialog button handler that holds one ResetPwdNext and, whichever button is pressed, passes it to
 * the static ResetPwdNext.goToLogin.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.ResetPwdNext;

public class ConfirmResetListener implements DialogInterface.OnClickListener {
	public final ResetPwdNext activity;
	public ConfirmResetListener(ResetPwdNext activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ResetPwdNext.goToLogin(activity);
	}

}
