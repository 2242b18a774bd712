package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

    /**
     * Forwards the checkbox state to the form's month He display toggle.
     */
    public class SetFormOptionCListener implements CompoundButton.OnCheckedChangeListener {
        private final SetForm form;
        public SetFormOptionCListener(SetForm f){form=f;}
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            SetForm.showMonthHe(form, arg1);
        }
    }
