package app.garrovia;

import android.view.View;

import com.example.mls.mdsliuyao.us.PracticeShow;

/**
 * "查看答题统计" of a closed case: shows the statistics, asking the server for them the first time.
 */
public class ViewStatsListener implements View.OnClickListener {

	public final PracticeShow show;

	public ViewStatsListener(PracticeShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// Once staticReady is set, later clicks show the held statistics instead of fetching
		// again.
		if (show.staticReady) {
			show.showStaticDialog();
		} else {
			show.startFetchWithRetry(PracticeShow.NET_STATIC, show.store.getPracticeStaticUrl(),
					"p_id=" + show.practiceId, "正在获取...");
		}
	}
}
