/*
 * Button click handler that hands its bound activity to the static CSMainActivity.runCalculation
 * and keeps no other state.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsActionClickListener implements View.OnClickListener {
    public final CSMainActivity activity;

    public CsActionClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CSMainActivity.runCalculation(activity);
    }
}
