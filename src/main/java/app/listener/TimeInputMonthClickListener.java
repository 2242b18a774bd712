/*
 * Click handler that delegates to TimeInputActivity.onMonthClick for its activity and ignores
 * which view was clicked.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputMonthClickListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputMonthClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onMonthClick(activity);
    }
}
