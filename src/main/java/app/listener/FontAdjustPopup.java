package app.listener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

    public FontAdjustPopup(Activity activity2, View.OnClickListener onClickListener) {
        LayoutInflater from = LayoutInflater.from(activity2);
        this.listener = onClickListener;
        this.activity = activity2;
        this.contentView = from.inflate(R.layout.pp_fontadjust_bottom_view, null);
        this.closeButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_close);
        this.addButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_add);
        this.subButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_sub);
        this.resetButton = (TextView) this.contentView.findViewById(R.id.pp_bottom_adjust_font_reset);
        this.closeButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.subButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.popupWindow = new PopupWindow(this.contentView, -1, -2, true);
        this.popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        this.contentView.setOnTouchListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() != R.id.pp_bottom_adjust_font_close) {
            this.listener.onClick(view);
        } else {
            this.popupWindow.dismiss();
        }
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int top = this.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) motionEvent.getY();
        if (motionEvent.getAction() == 1 && y < top) {
            this.popupWindow.dismiss();
        }
        return true;
    }
}
