package app.garrovia;

import android.app.Activity;
import android.view.View.OnClickListener;

import app.ui.artic.ArticInputBar;

import com.example.mls.mdsliuyao.R;

/**
 * Bottom popup of the practice list (answer history, my cases, set a case, close): the article
 * list's popup over the practice layout.
 */
public class PracticeBottomMenu extends ArticInputBar {

	public PracticeBottomMenu(Activity activity, OnClickListener l) {
		// The row ids go in this order: answer history, my cases, set a case, close. Keep it
		// matching ArticInputBar.
		super(activity, l, R.layout.practice_bottom, R.id.practice_bottom_dt_history_ll,
				R.id.practice_bottom_ct_history_ll, R.id.practice_bottom_to_ct_ll,
				R.id.practice_bottom_close_ll);
	}
}
