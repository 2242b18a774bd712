/*
 * Worker thread whose run passes its RegOpPwd to RegOpPwd.submitRegistration, so that call runs
 * off the starting thread.
 */
package app.garrovia;

import com.example.mls.mdsliuyao.us.RegOpPwd;

public class RegPwdThread extends Thread {
	public final RegOpPwd activity;
	public RegPwdThread(RegOpPwd activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		RegOpPwd.submitRegistration(activity);
	}

}
