/*
 * Builds a bottom popup with close, add, subtract and reset buttons for adjusting font size. The
 * constructor inflates the layout, wires all four buttons and the content view back to this object
 * and creates the PopupWindow, but does not show it; the caller shows popupWindow. The close
 * button and touches above the panel dismiss the popup here. Add, subtract and reset clicks go to
 * the listener passed in.
 */
package app.listener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

public class FontAdjustPopup implements View.OnClickListener, View.OnTouchListener {

    public Activity activity;
    public PopupWindow popupWindow;
    public View contentView;
    public TextView closeButton;
    public TextView addButton;
    public TextView subButton;
    public TextView resetButton;
    public View.OnClickListener listener;

    public FontAdjustPopup(Activity activity, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.listener = onClickListener;
        this.activity = activity;
        this.contentView = inflater.inflate(R.layout.pp_fontadjust_bottom_view, null);
        this.closeButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_close);
        this.addButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_add);
        this.subButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_sub);
        this.resetButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_reset);
        this.closeButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.subButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        // Full width, with height fitted to the content; the final true makes the window
        // focusable.
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        this.contentView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every button other than close is forwarded unchanged, so the listener must tell add,
        // subtract and reset apart by view id.
        if (view.getId() != R.id.pp_bottom_adjust_font_close) {
            this.listener.onClick(view);
        } else {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Coordinates are relative to contentView: a release above the top edge of pop_layout, for
        // example y 40 with top 120, closes the popup.
        int top = this.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) motionEvent.getY();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && y < top) {
            this.popupWindow.dismiss();
        }
        // Returning true consumes every touch on the content view, including those inside the
        // panel.
        return true;
    }
}
