/*
 * Opens the year picker when the year view gains focus, except for one focus event the activity
 * marks to be skipped.
 */
package app.calendar;

import android.util.Log;
import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainYearFocusListener implements View.OnFocusChangeListener {

    public final CSMainActivity activity;

    public CsMainYearFocusListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onFocusChange(View v, boolean hasFocus) {
        // The skip flag is used once: it is cleared and the event dropped whether focus was gained
        // or lost, so the next focus gain opens the picker.
        if (this.activity.skipNextFocus) {
            this.activity.skipNextFocus = false;
            return;
        }

        if (hasFocus) {
            Log.v("test","focus");
            CSMainActivity.showYearPicker(this.activity);
        }
    }
}
