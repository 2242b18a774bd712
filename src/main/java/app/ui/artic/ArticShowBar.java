/*
 * Builds a bottom popup with three rows inflated from artic_show_bottom, working like
 * ArticInputBar. A tap on any row closes the popup and passes the view to the given listener,
 * which tells the rows apart by id. A touch released above pop_layout also closes it.
 */
package app.ui.artic;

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

public class ArticShowBar implements OnClickListener, OnTouchListener {

	public LinearLayout editLayout, deleteLayout, closeLayout;
	public View rootView;
	public PopupWindow popupWindow;
	public OnClickListener listener;

	public Activity activity;
	
	public ArticShowBar(Activity activity, OnClickListener l) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.artic_show_bottom, null);

		this.listener = l;
		this.activity=activity;
		
		// Each id must exist in artic_show_bottom; a missing one gives null and fails at
		// setOnClickListener.
		editLayout = (LinearLayout) rootView
				.findViewById(R.id.arctic_show_bottom_edit_ll);
		deleteLayout = (LinearLayout) rootView
				.findViewById(R.id.arctic_show_bottom_delete_ll);
		closeLayout = (LinearLayout) rootView
				.findViewById(R.id.arctic_show_bottom_close_ll);

		editLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		
		// A focusable popup that spans the full width, with its height wrapping its rows.
		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		// The layout must contain pop_layout, because onTouch looks it up on every touch.
		rootView.setOnTouchListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The popup is closed before the listener runs, so an edit or delete screen opens with the
		// menu gone.
		popupWindow.dismiss();
		v.getId();
		listener.onClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A release above this offset closes the popup. For example, with a top of 250, y=90
		// closes it and y=400 does not.
		int height = rootView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popupWindow.dismiss();
			}
		}
		// Consumes every touch that reaches the root view.
		return true;
	}
}
