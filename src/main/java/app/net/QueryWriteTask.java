package app.net;

/**
 * Posts the write-permission query (QueryWrite) and reports UI_SUCCESS or UI_FAILURE to the
 * activity handler; the caller has set busy and requestCode.
 */
public class QueryWriteTask extends Thread {
	public final NetActivity activity;
	public final String url;
	public final String params;

	public QueryWriteTask(NetActivity activity, String url, String params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		// result is set before the message is sent, so the handler reads this answer.
		activity.result = activity.store.postWithRetry(url, params);
		// A null answer is the only failure signal.
		if (activity.result == null) {
			activity.handler.sendEmptyMessage(NetActivity.UI_FAILURE);
		} else {
			activity.handler.sendEmptyMessage(NetActivity.UI_SUCCESS);
		}
	}
}
