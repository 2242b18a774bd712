/*
 * Fetches retryURL with httpGetLines on a background thread and tries once more if the first call
 * returns null. After two failures it switches ServerApi.mirrorMode between 0 and 1. It stores the
 * reply in the activity's result and posts UI_OK or UI_ERROR.
 */
package app.net;

import android.util.Log;

public class RetryThread extends Thread {

	public final NetActivity activity;
	public final String retryURL;

	public RetryThread(NetActivity activity, String retryURL) {
		this.activity = activity;
		this.retryURL = retryURL;
	}

	@Override
	public void run() {
		String url = retryURL;
		String result = activity.store.httpGetLines(url);
		if (result == null) {
			Log.v("test", "failed once" + url);
			result = activity.store.httpGetLines(url);
			if (result == null) {
				// Any value other than 1 becomes 1, so an unexpected mode also ends up as 1.
				if (ServerApi.mirrorMode == 1) {
					ServerApi.mirrorMode = 0;
				} else {
					ServerApi.mirrorMode = 1;
				}
			}
		}
		activity.result = result;

		if (result == null) {
			activity.handler.sendEmptyMessage(NetActivity.UI_ERROR);
		} else {
			activity.handler.sendEmptyMessage(NetActivity.UI_OK);
		}

	}
}
