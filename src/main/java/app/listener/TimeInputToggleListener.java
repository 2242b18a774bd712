/*
 * Switches the time input between plain mode and real-solar mode. It shows or hides the location
 * controls and restores a saved location when the mode is turned on.
 */
package app.listener;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final TimeInputActivity activity;

    public TimeInputToggleListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String savedLocation;
        if (isChecked) {
            this.activity.isRealSolar = true;
            // When the layout is absent, only the flags change.
            if (this.activity.locationLayout != null) {
                this.activity.locationLayout.setVisibility(View.VISIBLE);
                this.activity.locationPanel.setVisibility(View.VISIBLE);
                SharedPreferences preferences = activity.getSharedPreferences("app_liuyao_set", 0);
                // Stored as three comma-separated parts: province, city and district. An empty or
                // missing value restores nothing.
                savedLocation = preferences.getString("setrstlocal", "");
                if (savedLocation != null && savedLocation.length() >= 1) {
                    String[] locationParts = savedLocation.split(",");
                    // split drops trailing empty parts, so a value such as A,B, yields two parts
                    // and is skipped, as is any count other than three.
                    if (locationParts.length == 3) {
                        String province = locationParts[0];
                        String city = locationParts[1];
                        String district = locationParts[2];
                        activity.restoreLocation(province, city, district);
                    }
                }
            }
            // Turning real-solar mode on always clears isRealSolarDjjd, even when no location was
            // restored.
            this.activity.isRealSolarDjjd = false;
        } else {
            this.activity.isRealSolar = false;
            if (this.activity.locationLayout != null) {
                this.activity.locationLayout.setVisibility(View.GONE);
                this.activity.locationPanel.setVisibility(View.GONE);
                // setChecked notifies any change listener on that box when its state actually
                // changes.
                this.activity.manualLocationCheckBox.setChecked(false);
            }
        }
    }
}
