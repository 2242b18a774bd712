package app.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Base activity that POSTs one request at a time on a worker thread, with a loading dialog when a
 * message is given, and calls back on the main thread: onDataLoaded with the answer in result,
 * onRetry when there is none. Like NetActivity.startFetchWithRetry, a failed POST is sent once
 * more.
 */
public abstract class BaseActivity extends Activity {

	static final int REQUEST_OK = 1;
	static final int REQUEST_FAILED = 2;

	public Dialog progressDialog = null;
	public ServerApi store = new ServerApi(this);
	public String result = null;
	public boolean busy = false;

	public RequestHandler handler = new RequestHandler(this);

	/** POSTs params to url without a dialog. */
	public void fetch(String url, String params) {
		// retryParams equals params here, so a failed POST is repeated once with the same body.
		post(url, params, params, null);
	}

	/** POSTs params to url while a loading dialog shows message. */
	public void fetch(String url, String params, String message) {
		post(url, params, params, message);
	}

	/**
	 * POSTs params to url with a loading dialog; if that gets no answer, POSTs backupParams (a
	 * second query with its own token) instead.
	 */
	public void postToServer(String url, String params, String backupParams, String message) {
		post(url, params, backupParams, message);
	}

	/** Ignored while another request runs; busy is cleared when the handler delivers. */
	private void post(final String url, final String params, final String retryParams, String message) {
		// A call made while busy is dropped, not queued, and its dialog never shows.
		if (busy) {
			return;
		}
		busy = true;
		if (message != null) {
			progressDialog = NoteEditDialog.createLoadingDialog(this, message);
			progressDialog.show();
		}
		new Thread() {
			@Override
			public void run() {
				String answer = store.httpPost(url, params);
				// Only a null answer triggers the second POST; any non-null answer counts as
				// success.
				if (answer == null && retryParams != null) {
					answer = store.httpPost(url, retryParams);
				}
				// Written on the worker thread before the message is sent, so onDataLoaded sees
				// it.
				result = answer;
				handler.sendEmptyMessage(answer == null ? REQUEST_FAILED : REQUEST_OK);
			}
		}.start();
	}

	/** Called on the main thread with the answer in result. */
	public void onDataLoaded() {
	}

	/** Called on the main thread when the request got no answer. */
	public void onRetry() {
	}

	public static class RequestHandler extends Handler {

		public WeakReference<BaseActivity> activity;

		public RequestHandler(BaseActivity activity) {
			// The main looper makes the callbacks run on the UI thread.
			super(Looper.getMainLooper());
			// Held weakly so a request in flight does not keep a finished activity alive; its
			// answer is then dropped.
			this.activity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message m) {
			BaseActivity theActivity = activity.get();
			if (theActivity == null) {
				Log.v("mds", "Activity WeakReference fail");
				return;
			}
			// Cleared before the callbacks so they may start the next request.
			theActivity.busy = false;
			if (theActivity.progressDialog != null) {
				theActivity.progressDialog.dismiss();
				theActivity.progressDialog = null;
			}
			if (m.what == REQUEST_OK) {
				theActivity.onDataLoaded();
			} else if (m.what == REQUEST_FAILED) {
				theActivity.onRetry();
			}
		}
	}
}
