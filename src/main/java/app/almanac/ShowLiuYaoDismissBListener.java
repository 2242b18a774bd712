/*
 * Dialog button handler that closes the form through dismissForm() on any click, doing the same
 * work as ShowLiuYaoDismissListener.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

    public class ShowLiuYaoDismissBListener implements DialogInterface.OnClickListener {
        private final ShowLiuYaoForm form;

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            form.dismissForm();
        }

        public ShowLiuYaoDismissBListener(ShowLiuYaoForm f){
            form=f;
        }
    }
