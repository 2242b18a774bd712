package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

    /**
     * Confirm button for switching collections; calls renameCollectionDb on the activity.
     */
    public class GuaListDeleteConfirmListener implements DialogInterface.OnClickListener {
        private final GuaListActivity activity;
        public GuaListDeleteConfirmListener(GuaListActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.renameCollectionDb();
        }
    }
