/*
 * Click handler that calls TimeInputActivity.onBackClick for its activity and ignores which view
 * was clicked.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputActionListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputActionListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onBackClick(activity);
    }
}
