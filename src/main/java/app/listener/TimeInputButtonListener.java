/*
 * Click listener that passes the click to TimeInputActivity.onNowClick for its activity; the
 * clicked view itself is not examined.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputButtonListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputButtonListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TimeInputActivity.onNowClick(this.activity);
    }
}
