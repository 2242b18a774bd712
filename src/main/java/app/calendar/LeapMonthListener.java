/*
 * Mirrors the leap-month checkbox into CalcState.isLeapMonth, which the lunar leap check on submit
 * reads. The activity argument is ignored.
 */
package app.calendar;

import android.widget.CompoundButton;

import app.garrovia.CalcState;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class LeapMonthListener implements CompoundButton.OnCheckedChangeListener {
    public LeapMonthListener(CSMainActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CalcState.isLeapMonth = isChecked;
    }
}
