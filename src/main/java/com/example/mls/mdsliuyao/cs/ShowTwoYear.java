/*
 * Shows a two-year result from the server: it sends one request, parses the JSON reply into four
 * LiuYearData holders and fills a fixed layout with them. onCreate binds every view, hides the
 * root layout and starts at most one request, chosen by CsSettings.lastOutput, always under
 * requestId. Both success callbacks run parseData on the inherited result text and then showResult
 * only if parsing returned true; a rejected reply or a failed request closes the screen instead.
 * Each year block shows one segment, two segments split at a lunar month, or nothing, depending on
 * liuyearCount, and every text row whose string is empty is hidden.
 */
package com.example.mls.mdsliuyao.cs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calendar.CsSettings;
import app.core.main.base.calendar.LiuYearData;
import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;


/**
 * onCreate binds the view fields once and only showResult writes to them; parseData fills the data
 * fields and bzText before showResult reads them.
 */
public class ShowTwoYear extends NetActivity {
	/**
	 * Header line; showResult sets it to bzText followed by a fixed clause.
	 */
	public TextView bzInfoText = null;

	/**
	 * Each year has an ly1 layout for its first or only segment and an ly2 layout for the segment
	 * after the month switch. Each text row sits inside its own ...Layout, so an empty row can be
	 * collapsed as a whole.
	 */
	public LinearLayout firstLy1Layout = null;
	public LinearLayout firstLy2Layout = null;
	public TextView firstLiuyearName = null;
	public TextView firstLiuyearNameBefore = null;
	public TextView firstLiuyearNameAfter = null;
	public TextView firstLy1Summary = null;
	public TextView firstLy1Xi = null;
	public TextView firstLy1Xiong = null;
	public TextView firstLy1Liuqin = null;
	public TextView firstLy1Health = null;
	public TextView firstLy1Action = null;
    public TextView firstLy1Marriage = null;
	public TextView firstLy2Summary = null;
	public TextView firstLy2Xi = null;
	public TextView firstLy2Xiong = null;
	public TextView firstLy2Liuqin = null;
	public TextView firstLy2Health = null;
	public TextView firstLy2Action = null;
    public TextView firstLy2Marriage = null;
	public LinearLayout firstLy1XiLayout = null;
	public LinearLayout firstLy1XiongLayout = null;
	public LinearLayout firstLy1LiuqinLayout = null;
	public LinearLayout firstLy1HealthLayout = null;
	public LinearLayout firstLy1ActionLayout = null;
    public LinearLayout firstLy1MarriageLayout = null;
    public LinearLayout firstLy1SummaryLayout = null;
	public LinearLayout firstLy2XiLayout = null;
	public LinearLayout firstLy2XiongLayout = null;
	public LinearLayout firstLy2LiuqinLayout = null;
	public LinearLayout firstLy2HealthLayout = null;
	public LinearLayout firstLy2ActionLayout = null;
    public LinearLayout firstLy2MarriageLayout = null;
    public LinearLayout firstLy2SummaryLayout = null;

	/**
	 * The second year's block mirrors the first; showResult applies the same visibility and text
	 * rules to it.
	 */
	public LinearLayout secondLy1Layout = null;
	public LinearLayout secondLy2Layout = null;
	public TextView secondLiuyearName = null;
	public TextView secondLiuyearNameBefore = null;
	public TextView secondLiuyearNameAfter = null;
	public TextView secondLy1Summary = null;
	public TextView secondLy1Xi = null;
	public TextView secondLy1Xiong = null;
	public TextView secondLy1Liuqin = null;
	public TextView secondLy1Health = null;
	public TextView secondLy1Action = null;
    public TextView secondLy1Marriage = null;
	public TextView secondLy2Summary = null;
	public TextView secondLy2Xi = null;
	public TextView secondLy2Xiong = null;
	public TextView secondLy2Liuqin = null;
	public TextView secondLy2Health = null;
	public TextView secondLy2Action = null;
    public TextView secondLy2Marriage = null;
	public LinearLayout secondLy1XiLayout = null;
	public LinearLayout secondLy1XiongLayout = null;
	public LinearLayout secondLy1LiuqinLayout = null;
	public LinearLayout secondLy1HealthLayout = null;
	public LinearLayout secondLy1ActionLayout = null;
    public LinearLayout secondLy1MarriageLayout = null;
    public LinearLayout secondLy1SummaryLayout = null;
	public LinearLayout secondLy2XiLayout = null;
	public LinearLayout secondLy2XiongLayout = null;
	public LinearLayout secondLy2LiuqinLayout = null;
	public LinearLayout secondLy2HealthLayout = null;
	public LinearLayout secondLy2ActionLayout = null;
    public LinearLayout secondLy2MarriageLayout = null;
    public LinearLayout secondLy2SummaryLayout = null;

    /**
     * Only the ly1 holders receive nameInfo, liuyearCount and liuyearSwitch, and showResult
     * decides how both segments of a year are shown from those ly1 values alone. The ly2 holders
     * get only xj and the segment texts.
     */
    public LiuYearData firstLy1Data = new LiuYearData();
    public LiuYearData firstLy2Data = new LiuYearData();
    public LiuYearData secondLy1Data = new LiuYearData();
    public LiuYearData secondLy2Data = new LiuYearData();

	/**
	 * Hidden in onCreate and shown only by showResult, so the unfilled layout is never seen while
	 * a request is pending or after it fails.
	 */
	public LinearLayout rootLayout;
	/**
	 * Set from bz_info in parseData; it is empty until a reply has been parsed.
	 */
	public String bzText = "";

	/**
	 * Every start call in onCreate passes this code, and each callback acts only when the code it
	 * receives equals it.
	 */
	public int requestId = 3;

	/**
	 * Also reached from onFetchFailed, so a failed post and a failed fetch both show the
	 * network-error toast and close the screen.
	 */
	@Override public void onUploadFailed(int requestCode) {
		if (requestCode == requestId) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Reads the reply from the inherited result field. When parseData returns false, including for
	 * a nonzero r_code, the failure is logged and the screen closes without being shown.
	 */
	@Override public void onUploadSucceeded(int requestCode) {
		if (requestCode == requestId) {
			if (parseData(result)) {
				showResult();
			} else {
				Log.v("test", "onPostSucced parseData error");
				finish();
			}
		}
	}

	/**
	 * A fetch failure closes the screen with a message, as a failed post does.
	 */
	@Override public void onFetchFailed(int requestCode) {
		// the sample is fetched without retry; its failure closes the screen like a failed post
		onUploadFailed(requestCode);
	}

	/**
	 * Handles replies to the fetch calls started in onCreate exactly as onUploadSucceeded handles
	 * posts.
	 */
	@Override public void onFetchSucceeded(int requestCode) {
		if (requestCode == requestId) {
			if (parseData(result)) {
				showResult();
			} else {
				Log.v("test", "onPostSucced parseData error");
				finish();
			}
		}
	}


	/**
	 * Returns true only when every key read below is present with a usable type. Any exception is
	 * caught, its stack trace printed and false returned, so earlier holders can be left partly
	 * filled. Text values are trimmed, so a value of only spaces becomes empty and showResult
	 * later hides its row.
	 */
	public final boolean parseData(String content) {
		try {
			JSONObject json = new JSONObject(content);

			// getInt throws if r_code is missing, and that lands in the catch below as a failed
			// parse.
			int rCode = json.getInt("r_code");
			// A nonzero code goes to LoginManager.handleAccountStatus with this activity and
			// nothing else is read; the caller then finishes the screen.
			if (rCode != 0) {
				LoginManager.handleAccountStatus(rCode, this);
				return false;
			}

            // getString throws on a missing bz_info, so even a successful r_code fails the parse
            // without it.
            bzText = json.getString("bz_info");

			// Both year objects use one key layout: liuyear_* keys describe the year, ly1_* keys
			// the first segment and ly2_* keys the second.
			JSONObject firstLy = json.getJSONObject("first_ly");
			firstLy1Data.nameInfo = firstLy.getString("liuyear_name_info").trim();
			firstLy1Data.liuyearCount = firstLy.getInt("liuyear_count");
			firstLy1Data.liuyearSwitch = firstLy.getInt("liuyear_switch");
			firstLy1Data.xj = firstLy.getInt("ly1_xj");
			firstLy1Data.summary = firstLy.getString("ly1_summary").trim();
			firstLy1Data.xi = firstLy.getString("ly1_xi").trim();
			firstLy1Data.xiong = firstLy.getString("ly1_xiong").trim();
			firstLy1Data.health = firstLy.getString("ly1_health").trim();
			firstLy1Data.liuqin = firstLy.getString("ly1_liuqin").trim();
			firstLy1Data.marriage = firstLy.getString("ly1_marriage").trim();
			firstLy1Data.action = firstLy.getString("ly1_action").trim();
			// The second segment of the first year gets no name, count or switch; showResult reads
			// those from firstLy1Data for both segments.
			firstLy2Data.xj = firstLy.getInt("ly2_xj");
			firstLy2Data.summary = firstLy.getString("ly2_summary").trim();
			firstLy2Data.xi = firstLy.getString("ly2_xi").trim();
			firstLy2Data.xiong = firstLy.getString("ly2_xiong").trim();
			firstLy2Data.health = firstLy.getString("ly2_health").trim();
			firstLy2Data.liuqin = firstLy.getString("ly2_liuqin").trim();
			firstLy2Data.marriage = firstLy.getString("ly2_marriage").trim();
			firstLy2Data.action = firstLy.getString("ly2_action").trim();

			// If second_ly is missing, the whole parse returns false even though the first year's
			// holders are already filled.
			JSONObject secondLy = json.getJSONObject("second_ly");
			secondLy1Data.nameInfo = secondLy.getString("liuyear_name_info").trim();
			secondLy1Data.liuyearCount = secondLy.getInt("liuyear_count");
			secondLy1Data.liuyearSwitch = secondLy.getInt("liuyear_switch");
			secondLy1Data.xj = secondLy.getInt("ly1_xj");
			secondLy1Data.summary = secondLy.getString("ly1_summary").trim();
			secondLy1Data.xi = secondLy.getString("ly1_xi").trim();
			secondLy1Data.xiong = secondLy.getString("ly1_xiong").trim();
			secondLy1Data.health = secondLy.getString("ly1_health").trim();
			secondLy1Data.liuqin = secondLy.getString("ly1_liuqin").trim();
			secondLy1Data.marriage = secondLy.getString("ly1_marriage").trim();
			secondLy1Data.action = secondLy.getString("ly1_action").trim();
			secondLy2Data.xj = secondLy.getInt("ly2_xj");
			secondLy2Data.summary = secondLy.getString("ly2_summary").trim();
			secondLy2Data.xi = secondLy.getString("ly2_xi").trim();
			secondLy2Data.xiong = secondLy.getString("ly2_xiong").trim();
			secondLy2Data.health = secondLy.getString("ly2_health").trim();
			secondLy2Data.liuqin = secondLy.getString("ly2_liuqin").trim();
			secondLy2Data.marriage = secondLy.getString("ly2_marriage").trim();
			secondLy2Data.action = secondLy.getString("ly2_action").trim();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Binds the views, wires the back button and hides the root, then starts at most one request.
	 * If lastOutput matches none of the three values, mode is 0, or the built query is null, no
	 * request starts and the root stays invisible until the user goes back.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every findViewById below, since the lookups search this layout.
		setContentView(R.layout.activity_show_two_year);

		bzInfoText = (TextView) findViewById(R.id.analysize_two_year_bz_info);
		ImageView backButton = (ImageView) findViewById(R.id.analysize_two_year_title_back_iv);
		// The back arrow simply closes the activity; any request still running is not cancelled
		// here.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View src) {
				finish();
			}
		});

		// Row containers use ids ending in _ll and their text views use the same ids without it;
		// ids ending in name_1 and name_2 are the before and after labels for a split year.
		firstLy1Layout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_ll);
		firstLy2Layout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_ll);
		firstLy1XiLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_xi_ll);
		firstLy1XiongLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_xiong_ll);
		firstLy1LiuqinLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_liuqin_ll);
		firstLy1HealthLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_health_ll);
		firstLy1ActionLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_action_ll);
        firstLy1MarriageLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_marriage_ll);
        firstLy1SummaryLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly1_summary_ll);
		firstLy2XiLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_xi_ll);
		firstLy2XiongLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_xiong_ll);
		firstLy2LiuqinLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_liuqin_ll);
		firstLy2HealthLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_health_ll);
		firstLy2ActionLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_action_ll);
        firstLy2MarriageLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_marriage_ll);
        firstLy2SummaryLayout = (LinearLayout) findViewById(R.id.analysize_two_year_first_ly2_summary_ll);
		firstLiuyearName = (TextView) findViewById(R.id.analysize_two_year_first_liuyear_name);
		firstLiuyearNameBefore = (TextView) findViewById(R.id.analysize_two_year_first_liuyear_name_1);
		firstLiuyearNameAfter = (TextView) findViewById(R.id.analysize_two_year_first_liuyear_name_2);
		firstLy1Summary = (TextView) findViewById(R.id.analysize_two_year_first_ly1_summary);
		firstLy1Xi = (TextView) findViewById(R.id.analysize_two_year_first_ly1_xi);
		firstLy1Xiong = (TextView) findViewById(R.id.analysize_two_year_first_ly1_xiong);
		firstLy1Liuqin = (TextView) findViewById(R.id.analysize_two_year_first_ly1_liuqin);
		firstLy1Health = (TextView) findViewById(R.id.analysize_two_year_first_ly1_health);
		firstLy1Action = (TextView) findViewById(R.id.analysize_two_year_first_ly1_action);
        firstLy1Marriage = (TextView) findViewById(R.id.analysize_two_year_first_ly1_marriage);
		firstLy2Summary = (TextView) findViewById(R.id.analysize_two_year_first_ly2_summary);
		firstLy2Xi = (TextView) findViewById(R.id.analysize_two_year_first_ly2_xi);
		firstLy2Xiong = (TextView) findViewById(R.id.analysize_two_year_first_ly2_xiong);
		firstLy2Liuqin = (TextView) findViewById(R.id.analysize_two_year_first_ly2_liuqin);
		firstLy2Health = (TextView) findViewById(R.id.analysize_two_year_first_ly2_health);
		firstLy2Action = (TextView) findViewById(R.id.analysize_two_year_first_ly2_action);
        firstLy2Marriage = (TextView) findViewById(R.id.analysize_two_year_first_ly2_marriage);

		// Same binding pattern for the second year's block.
		secondLy1Layout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_ll);
		secondLy2Layout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_ll);
		secondLy1XiLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_xi_ll);
		secondLy1XiongLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_xiong_ll);
		secondLy1LiuqinLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_liuqin_ll);
		secondLy1HealthLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_health_ll);
		secondLy1ActionLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_action_ll);
        secondLy1MarriageLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_marriage_ll);
        secondLy1SummaryLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly1_summary_ll);
		secondLy2XiLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_xi_ll);
		secondLy2XiongLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_xiong_ll);
		secondLy2LiuqinLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_liuqin_ll);
		secondLy2HealthLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_health_ll);
		secondLy2ActionLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_action_ll);
        secondLy2MarriageLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_marriage_ll);
        secondLy2SummaryLayout = (LinearLayout) findViewById(R.id.analysize_two_year_second_ly2_summary_ll);
		secondLiuyearName = (TextView) findViewById(R.id.analysize_two_year_second_liuyear_name);
		secondLiuyearNameBefore = (TextView) findViewById(R.id.analysize_two_year_second_liuyear_name_1);
		secondLiuyearNameAfter = (TextView) findViewById(R.id.analysize_two_year_second_liuyear_name_2);
		secondLy1Summary = (TextView) findViewById(R.id.analysize_two_year_second_ly1_summary);
		secondLy1Xi = (TextView) findViewById(R.id.analysize_two_year_second_ly1_xi);
		secondLy1Xiong = (TextView) findViewById(R.id.analysize_two_year_second_ly1_xiong);
		secondLy1Liuqin = (TextView) findViewById(R.id.analysize_two_year_second_ly1_liuqin);
		secondLy1Health = (TextView) findViewById(R.id.analysize_two_year_second_ly1_health);
		secondLy1Action = (TextView) findViewById(R.id.analysize_two_year_second_ly1_action);
        secondLy1Marriage = (TextView) findViewById(R.id.analysize_two_year_second_ly1_marriage);
		secondLy2Summary = (TextView) findViewById(R.id.analysize_two_year_second_ly2_summary);
		secondLy2Xi = (TextView) findViewById(R.id.analysize_two_year_second_ly2_xi);
		secondLy2Xiong = (TextView) findViewById(R.id.analysize_two_year_second_ly2_xiong);
		secondLy2Liuqin = (TextView) findViewById(R.id.analysize_two_year_second_ly2_liuqin);
		secondLy2Health = (TextView) findViewById(R.id.analysize_two_year_second_ly2_health);
		secondLy2Action = (TextView) findViewById(R.id.analysize_two_year_second_ly2_action);
        secondLy2Marriage = (TextView) findViewById(R.id.analysize_two_year_second_ly2_marriage);

		rootLayout = (LinearLayout) findViewById(R.id.cs_show_two_year_ll);
		// It stays invisible unless a reply parses; callers that fail to parse finish the screen
		// before it is ever shown.
		rootLayout.setVisibility(View.INVISIBLE);

		// Only one of the three checks can match, because lastOutput holds a single value. equals
		// is called on lastOutput itself, so a null value would throw a NullPointerException here.
		if (CsSettings.lastOutput.equals("old")) {
			// A mode of 0 returns after the views are bound but before any request is made,
			// leaving a blank screen.
			if (CsSettings.mode == 0) return;
	
			// Both the URL and the query come from the inherited store, and the query depends on
			// CsSettings.mode.
			String url = store.getSingleCsResUrl();
			String query = store.buildCsIdQuery(CsSettings.mode);
			if (query != null) {
				// All three branches use requestId, so the callbacks treat every request the
				// same way. Only the fetch path differs by retrying.
				startFetchWithRetry(requestId, url, query, "正在计算...");
			}
		}

		if (CsSettings.lastOutput.equals("gm")) {
			// Fixed endpoint under store.baseUrl; the query is u_id=<userId>&cs_no=<lastInput>,
			// built by plain concatenation.
			String url = store.baseUrl + "/cesuan/TwoLiuYear";
			String query = "u_id=" + LoginManager.userId + "&cs_no=" + CsSettings.lastInput;
			startFetchWithRetry(requestId, url, query, "正在计算...");
		}

		// sample mode loads a stored result file
		if (CsSettings.lastOutput.equals("sample")) {
			// The sample result is a stored file at index 1 of getCsFileUrl rather than a computed
			// query.
			String url = store.getCsFileUrl(1);
			// The sample file is fetched without retry or query.
			startFetch(requestId, url, "正在加载...");
			// Logs the sample URL under the test tag after the fetch has started.
			String str = "show_style_sample";
			Log.v("test", str + url);
		}
	}

	/**
	 * Must run only after parseData has returned true, because it reads bzText and all four
	 * holders. Each year goes through the same steps: choose split, single or hidden, build the
	 * year name, then set each row and hide the empty ones.
	 */
	public final void showResult() {
		rootLayout.setVisibility(View.VISIBLE); // made invisible at onCreate()

		// If bz_info was empty, the header starts with the comma of the fixed clause.
		bzInfoText.setText(bzText + "，今年和明年的运势，测算如下：");
		// The default suffix for the year name, used when the year is not split.
		String str = "，运势分析如下";

        // When liuyearCount is above 1, the year is split and both segments are shown with before
        // and after labels. A positive liuyearSwitch gives the month as switch plus one, so a
        // switch of 3 yields month 4. A switch of 0 or less is taken as 1, so month 2.
        if (firstLy1Data.liuyearCount > 1) {
            str = "，此年的农历";
            int month;
            if (firstLy1Data.liuyearSwitch > 0) {
                month = firstLy1Data.liuyearSwitch + 1;
            } else {
                // This overwrites the parsed switch with 1, and the month follows it. Nothing later
                // in this class reads liuyearSwitch, so the text built here is what the user sees.
                firstLy1Data.liuyearSwitch = 1;
                month = firstLy1Data.liuyearSwitch + 1;
            }
            // For example, switch 6 gives month 7, so the suffix reads 此年的农历7月左右交接大运… and the
            // labels below read 农历7月前: and 农历7月后:.
            str += month + "月左右交接大运，前后运势可能会有所不同，分别分析如下，以供综合参考。";

            // The same month appears in the name suffix and in both labels, so all three always
            // agree.
            firstLiuyearNameBefore.setText("农历" + month + "月前:");
            firstLiuyearNameAfter.setText("农历" + month + "月后:");
            firstLy2Layout.setVisibility(View.VISIBLE);
        } else {
            // A count of 1 or less removes the labels and the second segment. With a count of
            // exactly 1, the year name and the first segment still show with the default suffix.
            firstLiuyearNameBefore.setVisibility(View.GONE);
            firstLiuyearNameAfter.setVisibility(View.GONE);
            firstLy2Layout.setVisibility(View.GONE);
            // A count of 0 or below also hides the name and the first segment, so the whole year
            // block disappears. The rows below are still set, but they sit inside hidden layouts.
            if (firstLy1Data.liuyearCount < 1) {
                firstLiuyearName.setVisibility(View.GONE);
                firstLy1Layout.setVisibility(View.GONE);
                firstLy2Layout.setVisibility(View.GONE);
            }
        }
        // nameInfo itself is extended, so the holder now keeps the full shown text; for example, a
        // name N with count 1 becomes N，运势分析如下.
        firstLy1Data.nameInfo += str;
		firstLiuyearName.setText(firstLy1Data.nameInfo);

        // Reset to the default, because str still holds the first year's suffix.
        str = "，运势分析如下";
        // The second year follows the same rules using secondLy1Data; for example, count 2 with
        // switch 0 stores switch 1 and labels month 2.
        if (secondLy1Data.liuyearCount > 1) {
            str = "，此年的农历";
            int month;
            if (secondLy1Data.liuyearSwitch > 0) {
                month = secondLy1Data.liuyearSwitch + 1;
            } else {
                secondLy1Data.liuyearSwitch = 1;
                month = secondLy1Data.liuyearSwitch + 1;
            }
            str += month + "月左右交接大运，前后运势可能会有所不同，分别分析如下，以供综合参考。";

            secondLiuyearNameBefore.setText("农历" + month + "月前:");
            secondLiuyearNameAfter.setText("农历" + month + "月后:");
            secondLy2Layout.setVisibility(View.VISIBLE);
        } else {
            secondLiuyearNameBefore.setVisibility(View.GONE);
            secondLiuyearNameAfter.setVisibility(View.GONE);
            secondLy2Layout.setVisibility(View.GONE);
            if (secondLy1Data.liuyearCount < 1) {
                secondLiuyearName.setVisibility(View.GONE);
                secondLy1Layout.setVisibility(View.GONE);
                secondLy2Layout.setVisibility(View.GONE);
            }
        }
        // As with the first year, the holder's nameInfo is changed in place to the shown text.
        secondLy1Data.nameInfo += str;
		secondLiuyearName.setText(secondLy1Data.nameInfo);



		// Each row from here is set first and then hidden if its string is empty. Rows are only
		// ever hidden, never made visible, so any non-empty row keeps the visibility it has in the
		// layout.
		str = firstLy1Data.summary;
		firstLy1Summary.setText(str);
		// A length below 1 means the trimmed reply value was empty. parseData stores only non-null
		// strings, so length() is safe after a successful parse.
		if (str.length() < 1) firstLy1SummaryLayout.setVisibility(View.GONE);

		str = firstLy1Data.xi;
		firstLy1Xi.setText(str);
		if (str.length() < 1) firstLy1XiLayout.setVisibility(View.GONE);

		str = firstLy1Data.xiong;
		firstLy1Xiong.setText(str);
		if (str.length() < 1) firstLy1XiongLayout.setVisibility(View.GONE);

		str = firstLy1Data.liuqin;
		firstLy1Liuqin.setText(str);
		if (str.length() < 1) firstLy1LiuqinLayout.setVisibility(View.GONE);

		str = firstLy1Data.health;
		firstLy1Health.setText(str);
		if (str.length() < 1) firstLy1HealthLayout.setVisibility(View.GONE);


		str = firstLy1Data.marriage;
		firstLy1Marriage.setText(str);
		if (str.length() < 1) firstLy1MarriageLayout.setVisibility(View.GONE);

		str = firstLy1Data.action;
		firstLy1Action.setText(str);
		if (str.length() < 1) firstLy1ActionLayout.setVisibility(View.GONE);

		// The first year's second segment is filled even when firstLy2Layout was hidden above; its
		// rows then stay out of sight.
		str = firstLy2Data.summary;
		firstLy2Summary.setText(str);
		if (str.length() < 1) firstLy2SummaryLayout.setVisibility(View.GONE);

		str = firstLy2Data.xi;
		firstLy2Xi.setText(str);
		if (str.length() < 1) firstLy2XiLayout.setVisibility(View.GONE);

		str = firstLy2Data.xiong;
		firstLy2Xiong.setText(str);
		if (str.length() < 1) firstLy2XiongLayout.setVisibility(View.GONE);

		str = firstLy2Data.liuqin;
		firstLy2Liuqin.setText(str);
		if (str.length() < 1) firstLy2LiuqinLayout.setVisibility(View.GONE);

		str = firstLy2Data.health;
		firstLy2Health.setText(str);
		if (str.length() < 1) firstLy2HealthLayout.setVisibility(View.GONE);

		str = firstLy2Data.marriage;
		firstLy2Marriage.setText(str);
		if (str.length() < 1) firstLy2MarriageLayout.setVisibility(View.GONE);

		str = firstLy2Data.action;
		firstLy2Action.setText(str);
		if (str.length() < 1) firstLy2ActionLayout.setVisibility(View.GONE);

		// The second year's rows follow the same set-then-hide rule, with its first segment here.
		str = secondLy1Data.summary;
		secondLy1Summary.setText(str);
		if (str.length() < 1) secondLy1SummaryLayout.setVisibility(View.GONE);

		str = secondLy1Data.xi;
		secondLy1Xi.setText(str);
		if (str.length() < 1) secondLy1XiLayout.setVisibility(View.GONE);

		str = secondLy1Data.xiong;
		secondLy1Xiong.setText(str);
		if (str.length() < 1) secondLy1XiongLayout.setVisibility(View.GONE);

		str = secondLy1Data.liuqin;
		secondLy1Liuqin.setText(str);
		if (str.length() < 1) secondLy1LiuqinLayout.setVisibility(View.GONE);

		str = secondLy1Data.health;
		secondLy1Health.setText(str);
		if (str.length() < 1) secondLy1HealthLayout.setVisibility(View.GONE);

		str = secondLy1Data.marriage;
		secondLy1Marriage.setText(str);
		if (str.length() < 1) secondLy1MarriageLayout.setVisibility(View.GONE);

		str = secondLy1Data.action;
		secondLy1Action.setText(str);
		if (str.length() < 1) secondLy1ActionLayout.setVisibility(View.GONE);

		// The second year's second segment, which is visible only when secondLy1Data.liuyearCount
		// is above 1.
		str = secondLy2Data.summary;
		secondLy2Summary.setText(str);
		if (str.length() < 1) secondLy2SummaryLayout.setVisibility(View.GONE);

		str = secondLy2Data.xi;
		secondLy2Xi.setText(str);
		if (str.length() < 1) secondLy2XiLayout.setVisibility(View.GONE);

		str = secondLy2Data.xiong;
		secondLy2Xiong.setText(str);
		if (str.length() < 1) secondLy2XiongLayout.setVisibility(View.GONE);

		str = secondLy2Data.liuqin;
		secondLy2Liuqin.setText(str);
		if (str.length() < 1) secondLy2LiuqinLayout.setVisibility(View.GONE);

		str = secondLy2Data.health;
		secondLy2Health.setText(str);
		if (str.length() < 1) secondLy2HealthLayout.setVisibility(View.GONE);

		str = secondLy2Data.marriage;
		secondLy2Marriage.setText(str);
		if (str.length() < 1) secondLy2MarriageLayout.setVisibility(View.GONE);

		str = secondLy2Data.action;
		secondLy2Action.setText(str);
        // The last view update; nothing after this changes the screen until it is closed.
        if (str.length() < 1) secondLy2ActionLayout.setVisibility(View.GONE);
    }
}
