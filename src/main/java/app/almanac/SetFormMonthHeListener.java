/*
 * Checkbox listener that passes each checked-state change, with the new state, to
 * SetForm.showMonthHe for the form given at construction.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

    public class SetFormMonthHeListener implements CompoundButton.OnCheckedChangeListener {
        private final SetForm form;
        public SetFormMonthHeListener(SetForm f){form=f;}
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SetForm.showMonthHe(form, isChecked);
        }
    }
