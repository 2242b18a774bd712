/*
 * Button click handler that passes its bound activity to the static CSMainActivity.resetInputs and
 * holds no state beyond that reference.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsResetClickListener implements View.OnClickListener {
    public final CSMainActivity activity;

    public CsResetClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CSMainActivity.resetInputs(activity);
    }
}
