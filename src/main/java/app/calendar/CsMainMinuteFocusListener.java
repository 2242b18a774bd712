/*
 * Opens the minute picker when the bound view gains focus. Losing focus does nothing, so the
 * picker comes up each time focus enters the field.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainMinuteFocusListener implements View.OnFocusChangeListener {

    public final CSMainActivity activity;

    public CsMainMinuteFocusListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            CSMainActivity.showMinutePicker(this.activity);
        }
    }

}
