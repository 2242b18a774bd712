/*
 * Runs one network job at a time for a subclass activity. Each start method checks and sets busy,
 * saves requestCode, shows a progress dialog and starts a worker thread. The thread stores any
 * text reply in result and posts a message code to handler. On the main thread, UiHandler clears
 * busy, closes the dialog for the 88xxxx codes, and calls one of the four abstract callbacks with
 * the saved requestCode. Subclasses read result inside those callbacks.
 */
package app.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class NetActivity extends Activity {

	// handler message codes; the 88xxxx codes also close the progress dialog
	static final int UPLOAD_SUCCESS = 111111;
	static final int UPLOAD_FAILURE = 222222;
	static final int FETCH_OK = 333333;
	static final int FETCH_ERROR = 444444;
	/**
	 * UI_SUCCESS and UI_FAILURE lead to the upload callbacks, and UI_OK and UI_ERROR lead to the
	 * fetch callbacks.
	 */
	static final int UI_SUCCESS = 881111;
	static final int UI_FAILURE = 882222;
	static final int UI_OK = 883333;
	static final int UI_ERROR = 884444;

	/**
	 * Set by showProgress and cleared by the handler; busy keeps at most one dialog open at a
	 * time.
	 */
	public Dialog progressDialog = null;
	/**
	 * Built on this activity and used by the fetch threads here and by FormThread and RetryThread.
	 */
	public ServerApi store = new ServerApi(this);
	/**
	 * The upload, fetch and retry jobs write the reply text here before posting their message;
	 * null means the job failed. startDownload never writes it, so after a download it still holds
	 * the earlier value.
	 */
	public String result = null;

	/**
	 * Overwritten by each start call and passed to the callbacks, so a subclass can tell which
	 * request finished.
	 */
	public int requestCode = 0;

	/**
	 * Created along with the activity, so its messages run on the main thread that owns the
	 * activity.
	 */
	public UiHandler handler = new UiHandler(this);
	/**
	 * While true, every start method returns at once. Only handleMessage clears it, and it does so
	 * for every message.
	 */
	public boolean busy = false;

	public void startDownload(final int requestCode, final String url,
			final String localFilePath, String message) {
		// A request made while a job is running is dropped silently, and no callback fires for it.
		if (busy) {
			return;
		}
		busy = true;
		this.requestCode = requestCode;
		showProgress(message);
		Thread downloadTask = new Thread() {
			@Override
			public void run() {
				// Stays 0 unless every step, through closing both streams, completes; any
				// exception leaves it 0.
				int succeedFlag = 0;
				try {
					URL connUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) connUrl
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("User-Agent", "Internet Explorer");
					InputStream inputStream = conn.getInputStream();
					FileOutputStream fileOutputStream = new FileOutputStream(
							localFilePath);
					byte[] buffer = new byte[102400];
					int i = 0;
					// Copies in 102400-byte chunks until read stops returning data.
					while ((i = inputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, i);
					}
					fileOutputStream.flush();
					inputStream.close();
					fileOutputStream.close();
					succeedFlag = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A download reports through the upload codes, so success calls onUploadSucceeded
				// and failure calls onUploadFailed.
				if (succeedFlag == 0) {
					handler.sendEmptyMessage(UI_FAILURE);
				} else {
					handler.sendEmptyMessage(UI_SUCCESS);
				}
			}
		};
		downloadTask.start();
	}

	public void startUpload(final int requestCode, final String baseUrl,
			final String localFilePath, String message) {
		if (busy) {
			return;
		}
		busy = true;
		this.requestCode = requestCode;
		showProgress(message);
		Thread uploadTask = new Thread() {
			@Override
			public void run() {
				// Stays null on any exception, so the null check below is the only failure signal.
				String response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							baseUrl).openConnection();
					if (conn != null) {
						conn.setDoOutput(true);
						conn.setDoInput(true);
						// Chunked streaming sends the file without buffering the whole body first,
						// in chunks of 1048576 bytes.
						conn.setChunkedStreamingMode(1048576);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("connection", "Keep-Alive");
						conn.setRequestProperty("Charsert", "UTF-8");
						conn.setConnectTimeout(8000);
						conn.setReadTimeout(8000);
						File file = new File(localFilePath);
						// The body written below is the file's raw bytes; the file name travels
						// only in these headers.
						conn.setRequestProperty("Content-Type",
								"multipart/form-data;file=" + file.getName());
						conn.setRequestProperty("filename", file.getName());
						OutputStream out = new DataOutputStream(
								conn.getOutputStream());
						DataInputStream in = new DataInputStream(
								new FileInputStream(file));
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = in.read(buffer)) != -1) {
							out.write(buffer, 0, length);
						}
						in.close();
						out.flush();
						out.close();
						// Reading the response completes the request. readLine drops line breaks,
						// so a reply of "a\nb" is stored as "ab".
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream(),
										"UTF-8"));
						StringBuffer sb = new StringBuffer();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						reader.close();
						response = sb.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty reply gives an empty string and still counts as success; only an
				// exception leaves it null.
				result = response;
				if (response == null) {
					handler.sendEmptyMessage(UI_FAILURE);
				} else {
					handler.sendEmptyMessage(UI_SUCCESS);
				}
			}
		};
		uploadTask.start();
	}

	/**
	 * Reports through the fetch codes: UI_OK calls onFetchSucceeded and UI_ERROR calls
	 * onFetchFailed.
	 */
	public void startFetch(final int requestCode, final String url,
			String message) {
		if (busy) {
			return;
		}
		busy = true;
		this.requestCode = requestCode;
		showProgress(message);
		Thread fetchTask = new Thread() {
			@Override
			public void run() {
				result = store.getWithFallback(url);
				if (result == null) {
					handler.sendEmptyMessage(UI_ERROR);
				} else {
					handler.sendEmptyMessage(UI_OK);
				}
			}
		};
		fetchTask.start();
	}

	/**
	 * Posts a second time if the first httpPost returns null, then reports through UI_SUCCESS or
	 * UI_FAILURE, which call the upload callbacks.
	 */
	public void startFetchWithRetry(final int requestCode, final String url,
			final String postString, String message) {
		if (busy) {
			return;
		}
		busy = true;
		this.requestCode = requestCode;
		showProgress(message);
		Thread fetchTask = new Thread() {
			@Override
			public void run() {
				result = store.httpPost(url, postString);
				if (result == null) {
					result = store.httpPost(url, postString);
				}
				if (result == null) {
					handler.sendEmptyMessage(UI_FAILURE);
				} else {
					handler.sendEmptyMessage(UI_SUCCESS);
				}
			}
		};
		fetchTask.start();
	}

	/**
	 * Replaces progressDialog without closing an earlier one; the busy checks make sure no job is
	 * already running when it is called.
	 */
	public final void showProgress(String message) {
		progressDialog = NoteEditDialog.createLoadingDialog(this, message);
		progressDialog.show();
	}

	/**
	 * Delivers worker results on the main thread and holds the activity only through a
	 * WeakReference.
	 */
	public class UiHandler extends Handler {

		public WeakReference<NetActivity> activity;

		public UiHandler(NetActivity activity) {
			this.activity = new WeakReference<NetActivity>(activity);
		}

		@Override
		public void handleMessage(Message m) {
			NetActivity theActivity = activity.get();
			// If the activity has been collected, the message is dropped and no callback runs.
			if (theActivity == null) {
				Log.v("mds", "Activity WeakReference fail");
				return;
			}
			// Cleared before the callback, so a callback can start the next job at once.
			theActivity.busy = false;
			switch (m.what) {
			// The four 88xxxx cases close the progress dialog first; the remaining cases only call
			// back and leave any dialog open.
			case UI_OK:
				if (theActivity.progressDialog != null) {
					theActivity.progressDialog.dismiss();
					theActivity.progressDialog = null;
				}
				// requestCode is read when the message arrives. Because busy blocks overlapping
				// jobs, it still belongs to the job that finished.
				theActivity.onFetchSucceeded(theActivity.requestCode);
				break;
			case UI_SUCCESS:
				if (theActivity.progressDialog != null) {
					theActivity.progressDialog.dismiss();
					theActivity.progressDialog = null;
				}
				theActivity.onUploadSucceeded(theActivity.requestCode);
				break;
			case UI_FAILURE:
				if (theActivity.progressDialog != null) {
					theActivity.progressDialog.dismiss();
					theActivity.progressDialog = null;
				}
				theActivity.onUploadFailed(theActivity.requestCode);
				break;
			case UI_ERROR:
				if (theActivity.progressDialog != null) {
					theActivity.progressDialog.dismiss();
					theActivity.progressDialog = null;
				}
				theActivity.onFetchFailed(theActivity.requestCode);
				break;
			case FETCH_OK:
				theActivity.onFetchSucceeded(theActivity.requestCode);
				break;
			case UPLOAD_SUCCESS:
				theActivity.onUploadSucceeded(theActivity.requestCode);
				break;
			case UPLOAD_FAILURE:
				theActivity.onUploadFailed(theActivity.requestCode);
				break;
			case FETCH_ERROR:
				theActivity.onFetchFailed(theActivity.requestCode);
				break;
			}
			super.handleMessage(m);
		}
	}

	/**
	 * The callbacks run on the main thread and receive the requestCode given to the start method.
	 */
	public abstract void onFetchSucceeded(int requestCode);

	public abstract void onUploadSucceeded(int requestCode);

	/**
	 * Called after UI_ERROR, in which case result is null.
	 */
	public abstract void onFetchFailed(int requestCode);

	public abstract void onUploadFailed(int requestCode);
}
