/*
 * Checkbox listener that forwards each checked-state change to SetForm.showHuitouSheng for its
 * form; the button itself is not passed on.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

public class SetFormHuitouShengListener implements
    CompoundButton.OnCheckedChangeListener {
  public final SetForm form;

  public SetFormHuitouShengListener(SetForm form) {
    this.form = form;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SetForm.showHuitouSheng(form, isChecked);
  }
}
