/*
 * Shows or hides the activity's extra layout from a check box and records the state in
 * extraLayoutVisible.
 */
package app.listener;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.MainActivity;

public class MainActivityVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainActivityVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The layout and the flag are set together in both branches, so after each toggle the
            // flag matches what is on screen.
            this.activity.extraLayout.setVisibility(View.VISIBLE);
            this.activity.extraLayoutVisible = true;
        } else {
            this.activity.extraLayout.setVisibility(View.GONE);
            this.activity.extraLayoutVisible = false;
        }
    }
}
