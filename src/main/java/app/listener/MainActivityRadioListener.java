/*
 * Maps the checked radio button to featureEnabled. The enable button sets it true, the disable
 * button sets it false, and any other id leaves it unchanged.
 */
package app.listener;

import android.widget.RadioGroup;

import com.example.mls.mdsliuyao.MainActivity;

public class MainActivityRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainActivityRadioListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == this.activity.enableRadio.getId()) {
            this.activity.featureEnabled = true;
        }
        if (checkedId == this.activity.disableRadio.getId()) {
            this.activity.featureEnabled = false;
        }
    }
}
