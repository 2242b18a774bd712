package app.almanac;

import android.widget.CompoundButton;

import com.example.mls.mdsliuyao.pp.SetForm;

    /**
     * Forwards the checkbox state to the form's day He display toggle.
     */
    public class SetFormOptionDListener implements CompoundButton.OnCheckedChangeListener {
        private final SetForm form;
        public SetFormOptionDListener(SetForm f){form=f;}
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            SetForm.showDayHe(form, arg1);
        }
    }
