/*
 * Click handler that delegates to TimeInputActivity.onHourClick for its activity; the clicked view
 * itself is not used.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputHourClickListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputHourClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onHourClick(activity);
    }
}
