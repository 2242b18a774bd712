/*
 * Keeps TimeInputActivity.isRealSolarDjjd in step with a checkbox.
 */
package app.listener;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputClearListener implements CompoundButton.OnCheckedChangeListener {
    public final TimeInputActivity activity;

    public TimeInputClearListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.activity.isRealSolarDjjd = true;
            return;
        }
        // Unchecking also empties both longitude fields, so manual degree and minute values do not
        // linger once the option is off; checking leaves them untouched.
        this.activity.isRealSolarDjjd = false;
        this.activity.longitudeDegree.setText("");
        this.activity.longitudeMinute.setText("");
    }
}
