/*
 * Click handler that delegates to TimeInputActivity.onMinuteClick for its activity and never reads
 * the clicked view.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputMinuteClickListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputMinuteClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onMinuteClick(activity);
    }
}
