package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

/**
 * Forwards the checkbox state straight to the form's month toggle.
 */
public class SetFormOptionAListener implements CompoundButton.OnCheckedChangeListener {
    private final SetForm form;
    public SetFormOptionAListener(SetForm f){form=f;}
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SetForm.showMonthPo(form, b);
    }
}
