package com.example.mls.mdsliuyao.pp;

import android.text.format.Time;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.garrovia.CollectionItem;
import app.net.CollectionListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The network collection list: the readings the user collected on the server (QueryACollection),
 * queried by name and date, opened in ShowLiuYaoForm, deleted by a long press.
 */
public class GuaNetListActivity extends CollectionListActivity {

	public LinearLayout queryLayout;
	public TextView queryNoteView;
	public TextView startTimeView;
	public TextView endTimeView;
	public EditText queryNameEdit;
	public boolean queryVisible = false;
	/** Row of the pending delete request. */
	public int deleteIndex = -1;

	/** The date the picker last set, and the view it was shown in (NetDateSetListener). */
	public int selectedYear, selectedMonth, selectedDay;
	public TextView dateText;
	/** The query bounds; a zero year is no bound. Months are 1-based. */
	public int startYear, startMonth, startDay, endYear, endMonth, endDay;

	/** Clears both dates and sets the picker to today. */
	public void initQuery() {
		startYear = startMonth = startDay = 0;
		endYear = endMonth = endDay = 0;
		Time t = new Time();
		t.setToNow();
		selectedYear = t.year;
		// Time.month counts from 0, so one is added to keep the picker date 1-based like the query
		// bounds. January, 0, becomes 1.
		selectedMonth = t.month + 1;
		selectedDay = t.monthDay;
	}

	/** Start of the range in ms (00:00:01 GMT of the start day), 0 when no start date is set. */
	public long getBeginTime() {
		return toMs(startYear, startMonth, startDay, " 0:0:01");
	}

	/** End of the range in ms (23:59:59 GMT of the end day), 0 when no end date is set. */
	public long getEndTime() {
		return toMs(endYear, endMonth, endDay, " 23:59:59");
	}

	private static long toMs(int y, int m, int d, String time) {
		// A zero year marks the bound as unset, and month and day are then not read.
		if (y == 0) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The bounds are parsed in GMT so they do not move with the device's zone. For example,
		// 2020-3-5 with " 0:0:01" gives 1583366401000.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			// Months and days without a leading zero still parse, because '-' separates the
			// fields. The format is lenient by default, so a day past the month's end rolls into
			// the next month rather than failing.
			return format.parse(y + "-" + m + "-" + d + time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure also yields 0, which cannot be told apart from an unset bound.
			return 0;
		}
	}

	/**
	 * The answer is {"r_code":0,"r_page":[{"c_id":..,"c_name":..,"c_content":<GuaInfo JSON>,
	 * "c_time":<ms>}]}; null when it is not that (the page is then rolled back).
	 */
	@Override
	public ArrayList<Object> parseItems(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Any non-zero r_code rejects the page, even when it carries items.
			if (json.getInt("r_code") != 0) {
				return null;
			}
			JSONArray page = json.getJSONArray("r_page");
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < page.length(); i++) {
				JSONObject o = page.getJSONObject(i);
				CollectionItem item = new CollectionItem();
				// c_id and c_content are required: if one is missing, the whole page fails to
				// null. A missing c_time gives 0.
				item.id = o.getLong("c_id");
				item.data = o.getString("c_content");
				item.collectTime = o.optLong("c_time");
				list.add(item);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
