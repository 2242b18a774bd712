/*
 * Sends a click on the submit view to CSMainActivity.submitInput for the activity given at
 * construction.
 */
package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainSubmitClickListener implements View.OnClickListener {

    public final CSMainActivity activity;

    public CsMainSubmitClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CSMainActivity.submitInput(this.activity);
    }
}
