/*
 * Opens the hour picker of CSMainActivity on each click of the bound view, passing the activity as
 * the argument.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainHourClickListener implements View.OnClickListener {

    public final CSMainActivity activity;

    public CsMainHourClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View view) {
        this.activity.showHourPicker(this.activity);
    }
}
