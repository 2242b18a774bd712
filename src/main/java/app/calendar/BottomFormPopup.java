/*
 * Builds a bottom pop-up with three tappable rows from a layout. A tap on a row closes the pop-up
 * and is then passed to the caller's listener, and lifting a finger above the content area also
 * closes it. The constructor does all the wiring, so the caller only has to show popupWindow. When
 * shou is false, the change-time row is hidden.
 */
package app.calendar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.mls.mdsliuyao.R;

public class BottomFormPopup implements View.OnClickListener, View.OnTouchListener {

    // 实际内容视图
	public View rootView;
    // PopupWindow（点击上方区域即可取消）
	public PopupWindow popupWindow;

    // 继续
    public LinearLayout continueLayout;
    // 改期
    public LinearLayout changeTimeLayout;
    // 捐赠
    public LinearLayout donatorLayout;

    // 页面点击事件监听处理类，可根据实际需要设置
    public View.OnClickListener clickListener;

    public Activity activity;

    public BottomFormPopup(Activity activity, View.OnClickListener listener,
			boolean shou) {
    	// 创建 LayoutInflater
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
        clickListener = listener;
        this.activity = activity;
        // Inflated with no parent, so the pop-up's size comes from the PopupWindow below: full
        // width, and height wrapped to the content.
        rootView = layoutInflater.inflate(R.layout.activity_cs_bottom_form, null);
        continueLayout = (LinearLayout)rootView.findViewById(R.id.cs_bm_continue_ll);
        changeTimeLayout = (LinearLayout) rootView.findViewById(R.id.cs_bm_change_time_ll);
        donatorLayout = (LinearLayout) rootView.findViewById(R.id.cs_bm_donator_ll);
		continueLayout.setOnClickListener(this);
		changeTimeLayout.setOnClickListener(this);
		donatorLayout.setOnClickListener(this);
		if (!shou) {
            changeTimeLayout.setVisibility(View.GONE);
		}

		// The final true makes the window focusable, so it takes key and touch input while it is
		// shown.
		popupWindow = new PopupWindow(rootView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		rootView.setOnTouchListener(this);
	}
    
    // 点击某按钮 弹框消失，并处理相应的事件
    @Override
    public void onClick(View v) {
		// Dismisses before forwarding, so the caller's handler runs with the pop-up already
		// closed. The same view v is passed on, so the caller tells the rows apart by their ids.
		popupWindow.dismiss();
		v.getId();
        clickListener.onClick(v);
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 这里如果返回true的话，touch事件将被拦截
        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
        int height = rootView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        // Only the finger-up action is checked. If pop_layout starts 300 px down, a lift at y=120
        // closes the pop-up and a lift at y=450 does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popupWindow.dismiss();
            }
        }
        return true;
    }
}
