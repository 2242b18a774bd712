package app.almanac;

import android.view.View;

import app.net.LoginManager;
import app.util.StringUtil;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

/**
 * "查询" of the query bar: rebuilds the query (name and date range) and loads its first page.
 */
public class QueryListener implements View.OnClickListener {
	public final GuaNetListActivity activity;

	public QueryListener(GuaNetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Leading and trailing spaces are dropped from the name.
		String name = StringUtil.textOf(activity.queryNameEdit).trim();
		activity.extraParams = "u_id=" + LoginManager.userId + "&app_flag=ly"
				+ "&begin_t=" + activity.getBeginTime() + "&end_t=" + activity.getEndTime()
				+ "&name=" + name;
		// Paging state is reset before the request, so the query always starts again from
		// firstPage.
		activity.mode = 0;
		activity.loadingMore = false;
		activity.pageNo = activity.firstPage;
		activity.requestPageQuiet();
	}
}
