package app.listener;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputClearListener implements CompoundButton.OnCheckedChangeListener {
    public final TimeInputActivity activity;

    public TimeInputClearListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        TimeInputActivity timeInputActivity = this.activity;
        if (z) {
            timeInputActivity.isRealSolarDjjd = true;
            return;
        }
        timeInputActivity.isRealSolarDjjd = false;
        timeInputActivity.longitudeDegree.setText("");
        this.activity.longitudeMinute.setText("");
    }
}
