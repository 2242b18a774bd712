package app.garrovia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.mls.mdsliuyao.R;

/**
 * Bottom popup of the practice list (answer history, my cases, set a case, close); tapping any one
 * closes the popup and passes the click on to the given listener.
 */
public class PracticeBottomMenu implements OnClickListener, OnTouchListener {

	public LinearLayout dtHistoryLayout, ctHistoryLayout, toCtLayout,
			closeLayout;
	public View rootView;
	public PopupWindow popupWindow;
	public OnClickListener listener;
	public Activity activity;

	public PracticeBottomMenu(Activity activity, OnClickListener l) {

		LayoutInflater inflate = LayoutInflater.from(activity);
		rootView = inflate.inflate(R.layout.practice_bottom, null);

		this.listener = l;
		this.activity = activity;

		dtHistoryLayout = (LinearLayout) rootView
				.findViewById(R.id.practice_bottom_dt_history_ll);
		ctHistoryLayout = (LinearLayout) rootView
				.findViewById(R.id.practice_bottom_ct_history_ll);
		toCtLayout = (LinearLayout) rootView
				.findViewById(R.id.practice_bottom_to_ct_ll);
		closeLayout = (LinearLayout) rootView
				.findViewById(R.id.practice_bottom_close_ll);

		dtHistoryLayout.setOnClickListener(this);
		ctHistoryLayout.setOnClickListener(this);
		toCtLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);

		// Focusable, so the popup receives touch and back presses.
		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		rootView.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closed before forwarding; the close row only closes.
		popupWindow.dismiss();
		listener.onClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A release above pop_layout counts as a tap outside the menu.
		int height = rootView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popupWindow.dismiss();
			}
		}
		return true;
	}
}
