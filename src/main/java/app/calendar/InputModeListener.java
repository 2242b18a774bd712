/*
 * Switches the screen between solar and lunar date entry, stores the mode in CalcState and shows
 * the leap-month row only for lunar input.
 */
package app.calendar;

import android.view.View;
import android.widget.RadioGroup;

import app.garrovia.CalcState;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class InputModeListener implements RadioGroup.OnCheckedChangeListener {
    public final CSMainActivity activity;

    public InputModeListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == activity.solarRadio.getId()) {
            CalcState.isSolarInput = true;
            activity.leapLayout.setVisibility(View.GONE);
        } else {
            CalcState.isSolarInput = false;
            activity.leapLayout.setVisibility(View.VISIBLE);
            // Choosing lunar resets the day to 1 in both the label and selectedDay. Choosing solar
            // leaves the day as it was.
            activity.dayText.setText("1");
            activity.selectedDay = 1;
        }
    }
}
