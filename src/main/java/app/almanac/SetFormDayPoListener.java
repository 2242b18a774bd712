/*
 * Checkbox listener that passes each new checked state to SetForm.showDayPo for the form it was
 * built with.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

public class SetFormDayPoListener implements CompoundButton.OnCheckedChangeListener {
    private final SetForm form;
    public SetFormDayPoListener(SetForm f){form=f;}
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SetForm.showDayPo(form, isChecked);
    }
}
