/*
 * Opens the day picker when the bound view gains focus. Losing focus does nothing, so the picker
 * comes up each time focus moves into the field.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainDayFocusListener implements View.OnFocusChangeListener {

    public final CSMainActivity activity;

    public CsMainDayFocusListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            CSMainActivity.showDayPicker(this.activity);
        }
    }
}
