/*
 * Toggles between using the current time and entering a time by hand, storing the choice in
 * MainActivity.useCurrentTime.
 */
package app.listener;

import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.MainActivity;

public class MainVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public MainVisibilityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.useCurrentTime = isChecked;
        if (isChecked) {
            // INVISIBLE rather than GONE keeps the four selectors' space in the layout, so nothing
            // shifts when they reappear.
            this.activity.shichenSpinner.setVisibility(View.INVISIBLE);
            this.activity.yearSelector.setVisibility(View.INVISIBLE);
            this.activity.monthSelector.setVisibility(View.INVISIBLE);
            this.activity.daySelector.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.shichenSpinner.setVisibility(View.VISIBLE);
        this.activity.yearSelector.setVisibility(View.VISIBLE);
        this.activity.monthSelector.setVisibility(View.VISIBLE);
        this.activity.daySelector.setVisibility(View.VISIBLE);
        // Refreshing happens only on the manual-entry branch, after the selectors are visible
        // again.
        this.activity.refreshTimeSelectors();
    }
}
