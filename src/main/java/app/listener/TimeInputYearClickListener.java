/*
 * Click handler that delegates to TimeInputActivity.onYearClick for its activity; the clicked view
 * itself is not used.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputYearClickListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputYearClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onYearClick(activity);
    }
}
