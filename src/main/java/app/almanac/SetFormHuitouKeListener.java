/*
 * Checkbox listener that forwards each checked-state change to SetForm.showHuitouKe for its form;
 * the button itself is not passed on.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

public class SetFormHuitouKeListener implements
    CompoundButton.OnCheckedChangeListener {
  public final SetForm form;

  public SetFormHuitouKeListener(SetForm form) {
    this.form = form;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SetForm.showHuitouKe(form, isChecked);
  }
}
