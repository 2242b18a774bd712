/*
 * Opens the minute picker of CSMainActivity on each click of the bound view, passing the activity
 * as the argument.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainMinuteClickListener implements View.OnClickListener {

    public final CSMainActivity activity;

    public CsMainMinuteClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CSMainActivity.showMinutePicker(this.activity);
    }
}
