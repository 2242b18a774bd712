/*
 * Checkbox listener that forwards each checked-state change to SetForm.showHuitouCong for its
 * form; the button itself is not passed on.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

public class SetFormHuitouCongListener implements
    CompoundButton.OnCheckedChangeListener {
  public final SetForm form;

  public SetFormHuitouCongListener(SetForm form) {
    this.form = form;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SetForm.showHuitouCong(form, isChecked);
  }
}
