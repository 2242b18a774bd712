package app.listener;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.MainActivity;

public class MainVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public MainVisibilityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.useCurrentTime = z;
        if (z) {
            this.activity.shichenSpinner.setVisibility(4);
            this.activity.yearSelector.setVisibility(4);
            this.activity.monthSelector.setVisibility(4);
            this.activity.daySelector.setVisibility(4);
            return;
        }
        this.activity.shichenSpinner.setVisibility(0);
        this.activity.yearSelector.setVisibility(0);
        this.activity.monthSelector.setVisibility(0);
        this.activity.daySelector.setVisibility(0);
        this.activity.refreshTimeSelectors();
    }
}
