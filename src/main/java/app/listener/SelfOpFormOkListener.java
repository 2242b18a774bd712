/*
 * Any button of the dialog leads to SelfOpForm.showStoragePermissionTip for the form; the button
 * index is ignored.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.SelfOpForm;

public class SelfOpFormOkListener implements DialogInterface.OnClickListener {

    public final SelfOpForm form;

    public SelfOpFormOkListener(SelfOpForm form) {
        this.form = form;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        SelfOpForm.showStoragePermissionTip(this.form);
    }
}
