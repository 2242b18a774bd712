/*
 * Checkbox listener that passes each checked-state change, with the new state, to
 * SetForm.showDayHe for the form given at construction.
 */
package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

    public class SetFormDayHeListener implements CompoundButton.OnCheckedChangeListener {
        private final SetForm form;
        public SetFormDayHeListener(SetForm f){form=f;}
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SetForm.showDayHe(form, isChecked);
        }
    }
