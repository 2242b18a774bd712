/*
 * Copies the sex picked in a radio group into the shared CalcState.
 */
package app.calendar;

import android.widget.RadioGroup;

import app.garrovia.CalcState;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CalendarTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final CSMainActivity activity;

    public CalendarTypeListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The male button gives 1. Any other id gives 0, including -1 when the group is cleared.
        CalcState.sex = checkedId == activity.maleRadio.getId() ? 1 : 0;
    }
}
