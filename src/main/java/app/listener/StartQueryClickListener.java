/*
 * Starts a query from MainActivity only when the current-time mode is off; with that mode on, the
 * click is ignored.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.MainActivity;

public class StartQueryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StartQueryClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.useCurrentTime) {
            // queryMode is set to 1 before startQuery, so the query runs in that mode.
            this.activity.queryMode = 1;
            MainActivity.startQuery(this.activity);
        }
    }
}
