/*
 * Click listener that calls TimeInputActivity.onDayClick for its activity; the clicked view is not
 * consulted.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputDayClickListener implements View.OnClickListener {
    public final TimeInputActivity activity;

    public TimeInputDayClickListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onDayClick(this.activity);
    }
}
