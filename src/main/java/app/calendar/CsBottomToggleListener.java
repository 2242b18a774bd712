/*
 * Keeps the option panel of CSMainActivity and the shared CalcState.optionsVisible flag in step
 * with a toggle button. Checked shows the panel and sets the flag, and unchecked hides the panel
 * and clears the flag.
 */
package app.calendar;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.garrovia.CalcState;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsBottomToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CSMainActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is written before the null check, so it follows the toggle even while the
        // activity has no option layout.
        if (isChecked) {
            CalcState.optionsVisible = true;
            LinearLayout optionLayout = this.activity.optionLayout;
            if (optionLayout != null) {
                optionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            CalcState.optionsVisible = false;
            LinearLayout optionLayout = this.activity.optionLayout;
            if (optionLayout != null) {
                optionLayout.setVisibility(View.GONE);
            }
        }
    }

    public CsBottomToggleListener(CSMainActivity activity) {
        this.activity = activity;
    }
}
