/*
 * Passes the click to PPHistoryListForm.openPermissionSettings with the form given at
 * construction; which dialog or button fired is ignored.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * "立即开启" of the permission-refused dialog: opens the settings screen.
 */
public class PPHistorySettingsListener implements DialogInterface.OnClickListener {
    public final PPHistoryListForm form;

    public PPHistorySettingsListener(PPHistoryListForm form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PPHistoryListForm.openPermissionSettings(form);
    }
}
