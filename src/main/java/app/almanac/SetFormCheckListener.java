/*
 * Checkbox listener that passes each new checked state, together with its form, to
 * SetForm.hideStaticToYao; which button changed is not used.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

public class SetFormCheckListener implements CompoundButton.OnCheckedChangeListener{
	public final SetForm form;
	public SetFormCheckListener(SetForm form){
		this.form=form;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SetForm.hideStaticToYao(form, isChecked);
	}

}
