/*
 * Mirrors a checkbox's state into TimeInputActivity.isNlMonthRun on every change, with no other
 * side effect, so the field always matches the last reported state.
 */
package app.listener;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TimeInputActivity activity;

    public TimeInputCheckListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.isNlMonthRun = isChecked;
    }
}
