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
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        String letitansCode;
        if (z) {
            this.activity.isRealSolar = true;
            if (this.activity.locationLayout != null) {
                this.activity.locationLayout.setVisibility(View.VISIBLE);
                this.activity.locationPanel.setVisibility(View.VISIBLE);
                SharedPreferences preferences = activity.getSharedPreferences("app_liuyao_set", 0);
                letitansCode = preferences.getString("setrstlocal", "");
                if (letitansCode != null && letitansCode.length() >= 1) {
                    String[] letitansList = letitansCode.split(",");
                    if (letitansList.length == 3) {
                        String btnId1 = letitansList[0];
                        String btnId2 = letitansList[1];
                        String btnId3 = letitansList[2];
                        activity.restoreLocation(btnId1, btnId2, btnId3);
                    }
                }
            }
            this.activity.isRealSolarDjjd = false;
        } else {
            this.activity.isRealSolar = false;
            if (this.activity.locationLayout != null) {
                this.activity.locationLayout.setVisibility(View.GONE);
                this.activity.locationPanel.setVisibility(View.GONE);
                this.activity.manualLocationCheckBox.setChecked(false);
            }
        }
    }
}
