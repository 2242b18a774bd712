package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputDateListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputDateListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onYearClick(activity);
    }
}
