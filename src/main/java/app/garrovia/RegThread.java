/*
 * Performs the registration request off the UI thread: it builds a "reg" verification URL from the
 * RegOp's captcha and phone number, fetches it with the session, and reports the outcome to the
 * RegOp's handler as an empty message.
 */
package app.garrovia;

import android.util.Log;

import com.example.mls.mdsliuyao.us.RegOp;

import org.json.JSONObject;

public class RegThread extends Thread {
	public final RegOp regOp;
	@Override
	public void run() {
		String sResult = regOp.apiClient.getValidateCodeDoLyUrl(regOp.captchaCode, regOp.phoneNumber, "reg");
		sResult = regOp.apiClient.httpGetWithSession(sResult);
		int r = -1;
		if (sResult == null) {
			Log.v("test", "reg1,result==null");
		} else {
			Log.v("test", sResult);
			try {
				JSONObject data = new JSONObject(sResult);
				r = data.getInt("r_code");
				if (r == 6) {
					regOp.handler.sendEmptyMessage(666);
					return;
				} else if (r != 0) {
					regOp.handler.sendEmptyMessage(444);
					return;
				} else {
					regOp.handler.sendEmptyMessage(111);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null response, or a body without a parsable integer r_code, ends here with 333.
		regOp.handler.sendEmptyMessage(333);
	}
	public RegThread(RegOp regOp) {
		super();
		this.regOp = regOp;
	}
	
}
