/*
 * Switches TimeInputActivity between isYalMode and the other radio choice, and shows leapLayout
 * only for the latter; choosing the latter also runs TimeInputActivity.onLunarSelected.
 */
package app.listener;

import android.view.View;
import android.widget.RadioGroup;

import com.example.mls.mdsliuyao.TimeInputActivity;

import app.util.ToastUtil;

public class TimeInputRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final TimeInputActivity activity;

    public TimeInputRadioListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.yalRadio.getId()) {
            activity.isYalMode = true;
            activity.leapLayout.setVisibility(View.GONE);
        } else {
            boolean isValid = true;
            // Only the lower year bound is checked here, because the 2050 limit is enforced later
            // by TimeInputConfirmListener.
            if (activity.year < 1901) {
                ToastUtil.show(activity, "不支持1901年以前的农历");
                // On rejection both radios are set back so that yalRadio is checked, keeping the
                // buttons consistent with isYalMode.
                activity.nlRadio.setChecked(false);
                activity.yalRadio.setChecked(true);
                activity.isYalMode = true;
                isValid = false;
            }

            if (isValid) {
                activity.isYalMode = false;
                activity.leapLayout.setVisibility(View.VISIBLE);
                TimeInputActivity.onLunarSelected(activity);
            }
        }
    }
}
