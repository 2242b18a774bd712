/*
 * Performs the password-reset verification request off the UI thread and reports the outcome to
 * the ReSetPwd's handler. It stores the phone number in the shared static LoginManager.region,
 * chooses the action from ReSetPwd.resetType, fetches the URL with the session, and maps the
 * server's r_code to a message code.
 */
package app.garrovia;

import android.util.Log;

import app.net.LoginManager;

import com.example.mls.mdsliuyao.us.ReSetPwd;

import org.json.JSONObject;

public class ResetPwdThread extends Thread {
	public final ReSetPwd resetPwd;
	@Override
	public void run() {
		ReSetPwd pwd = resetPwd;
		LoginManager.region = pwd.phoneNumber;
		String sResult = pwd.apiClient.getValidateCodeDoLyUrl(pwd.captchaCode, pwd.phoneNumber, "upd");
		// With resetType 2 the "upd" URL is discarded and the "comm" action is used instead.
		if (ReSetPwd.resetType == 2)
			sResult = pwd.apiClient.getValidateCodeDoLyUrl(pwd.captchaCode, pwd.phoneNumber, "comm");
		Log.v("test", "resetpwd " + sResult);
		sResult = pwd.apiClient.httpGetWithSession(sResult);
		int r = -1;
		if (sResult == null) {
			Log.v("test", "reg1,result==null");
		} else {
			Log.v("test", sResult);
			try {
				JSONObject data = new JSONObject(sResult);
				r = data.getInt("r_code");
				if (r == 6) {
					pwd.handler.sendEmptyMessage(666);
					return;
				} else if (r != 0) {
					// Non-zero codes other than 6 reach LoginManager first; then 4 yields 444, 3
					// yields 555, and anything else yields 333, the same code as a failed request.
					LoginManager.handleAccountStatus(r, pwd);
					if (r == 4) {
						pwd.handler.sendEmptyMessage(444);
						return;
					} else if (r == 3) {
						pwd.handler.sendEmptyMessage(555);
						return;
					} else {
						pwd.handler.sendEmptyMessage(333);
						return;
					}
				} else {
					pwd.handler.sendEmptyMessage(111);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pwd.handler.sendEmptyMessage(333);
	}
	public ResetPwdThread(ReSetPwd resetPwd) {
		super();
		this.resetPwd = resetPwd;
	}
	
}
