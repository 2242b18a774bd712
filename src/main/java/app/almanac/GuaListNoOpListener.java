/*
 * Dialog button handler that does nothing on click; the activity passed to the constructor is
 * neither stored nor used.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

    public class GuaListNoOpListener implements DialogInterface.OnClickListener {
        public GuaListNoOpListener(GuaListActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    }
