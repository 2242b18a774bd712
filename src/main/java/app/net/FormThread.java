/*
 * Posts postString to url through the activity's ServerApi on a background thread, saves the reply
 * in the activity's result field, and posts UI_SUCCESS or UI_FAILURE to its handler.
 */
package app.net;

public class FormThread extends Thread {
	public final String url;
	public final String localFilePath;
	public final String postString;
	public final NetActivity activity;

	public FormThread(NetActivity activity, String url, String localFilePath,
			String postString) {
		this.activity = activity;
		this.url = url;
		this.localFilePath = localFilePath;
		this.postString = postString;
	}

	@Override
	public void run() {
		activity.result = activity.store.postWithFallback(url, url, postString);
		// A null reply counts as failure, so the handler closes the dialog and calls
		// onUploadFailed.
		if (activity.result == null) {
			activity.handler.sendEmptyMessage(NetActivity.UI_FAILURE);
		} else {
			activity.handler.sendEmptyMessage(NetActivity.UI_SUCCESS);
		}
	}
}
