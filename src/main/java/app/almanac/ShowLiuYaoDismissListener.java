/*
 * Dialog button handler whose click calls dismissForm() on the held ShowLiuYaoForm, whichever
 * button or dialog fired it.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

    public class ShowLiuYaoDismissListener implements DialogInterface.OnClickListener {
        private final ShowLiuYaoForm form;


        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            form.dismissForm();
        }

        public ShowLiuYaoDismissListener(ShowLiuYaoForm f){
            form=f;
        }
    }
