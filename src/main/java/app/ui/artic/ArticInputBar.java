/*
 * Builds a bottom popup menu with four clickable rows inflated from a layout. A tap on any row
 * closes the popup and passes the tapped view to the caller's listener, which tells the rows apart
 * by view id. A touch released above the pop_layout view also closes it. The popup is only built
 * here; the caller shows it through popupWindow.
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

public class ArticInputBar implements OnClickListener, OnTouchListener {

	public LinearLayout myArticLayout, inputArticLayout, myPlLayout,
			closeLayout;
	public View rootView;
	public PopupWindow popupWindow;
	public OnClickListener listener;
	public Activity activity;

	public ArticInputBar(Activity activity, OnClickListener l) {
		// Row ids are given in the order myArticLayout, inputArticLayout, myPlLayout, closeLayout,
		// as the protected constructor expects.
		this(activity, l, R.layout.arctic_main_bottom, R.id.arctic_main_bottom_myartic_ll,
				R.id.arctic_main_bottom_inputartic_ll, R.id.arctic_main_bottom_mypl_ll,
				R.id.arctic_main_bottom_close_ll);
	}

	/** The same popup over another layout; rowIds are its four rows in this order. */
	protected ArticInputBar(Activity activity, OnClickListener l, int layoutId, int... rowIds) {

		LayoutInflater inflate = LayoutInflater.from(activity);
		rootView = inflate.inflate(layoutId, null);

		this.listener = l;
		this.activity = activity;

		// rowIds needs at least four entries, or an ArrayIndexOutOfBoundsException is thrown. An
		// id missing from the layout gives null and fails at setOnClickListener.
		myArticLayout = (LinearLayout) rootView
				.findViewById(rowIds[0]);
		inputArticLayout = (LinearLayout) rootView
				.findViewById(rowIds[1]);
		myPlLayout = (LinearLayout) rootView
				.findViewById(rowIds[2]);
		closeLayout = (LinearLayout) rootView
				.findViewById(rowIds[3]);

		myArticLayout.setOnClickListener(this);
		inputArticLayout.setOnClickListener(this);
		myPlLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);

		// A focusable popup that spans the full width, with its height wrapping the content.
		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		// The layout must contain pop_layout, because onTouch looks it up on every touch.
		rootView.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before the listener runs, so whatever the listener opens appears
		// with the menu already gone.
		popupWindow.dismiss();
		v.getId();
		listener.onClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Offset of pop_layout's top within the root. For example, with a top of 300, a release at
		// y=120 closes the popup and a release at y=350 keeps it open.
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
