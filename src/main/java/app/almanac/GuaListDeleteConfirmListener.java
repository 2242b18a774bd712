/*
 * Positive-button handler for the dialog that GuaListItemClickListener shows: a click calls
 * GuaListActivity.switchCollectionDb for the held activity after that listener has already set
 * activity.newDbPath.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

    /**
     * Confirm button for switching collections; switches to the chosen collection.
     */
    public class GuaListDeleteConfirmListener implements DialogInterface.OnClickListener {
        private final GuaListActivity activity;
        public GuaListDeleteConfirmListener(GuaListActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            GuaListActivity.switchCollectionDb(activity);
        }
    }
