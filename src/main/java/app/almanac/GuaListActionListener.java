package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

    /**
     * Dialog button that reports the storage permission as denied to the activity.
     */
    public class GuaListActionListener implements DialogInterface.OnClickListener {
        private final GuaListActivity activity;
        public GuaListActionListener(GuaListActivity a){activity=a;}
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            GuaListActivity.onPermissionDenied(activity);
        }
    }
