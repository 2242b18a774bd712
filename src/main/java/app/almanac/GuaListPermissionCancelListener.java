/*
 * Cancel button of the permission dialog: a click hands the held activity to
 * GuaListActivity.onPermissionDenied, and that static method decides what follows.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

    public class GuaListPermissionCancelListener implements DialogInterface.OnClickListener {
        private final GuaListActivity activity;
        public GuaListPermissionCancelListener(GuaListActivity a){activity=a;}
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            GuaListActivity.onPermissionDenied(activity);
        }
    }
