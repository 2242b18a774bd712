/*
 * Worker thread whose run passes its ResetPwdNext to ResetPwdNext.submitReset, so that call runs
 * off the starting thread.
 */
package app.garrovia;

import com.example.mls.mdsliuyao.us.ResetPwdNext;

public class ResetPwdNextThread extends Thread {
	public final ResetPwdNext activity;
	public ResetPwdNextThread(ResetPwdNext activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		ResetPwdNext.submitReset(activity);
	}

}
