/*
 * Maps the checked radio button to the activity's mode. The first mode button sets 1, the second
 * sets 2, and any other id leaves mode unchanged.
 */
package app.listener;

import android.widget.RadioGroup;

import com.example.mls.mdsliuyao.MainActivity;

public class MainActivityModeRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainActivityModeRadioListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == this.activity.modeOneRadio.getId()) {
            this.activity.mode = 1;
        }
        if (checkedId == this.activity.modeTwoRadio.getId()) {
            this.activity.mode = 2;
        }
    }
}
