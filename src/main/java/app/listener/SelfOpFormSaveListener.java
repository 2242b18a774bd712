/*
 * Dialog button handler that calls SelfOpForm.showStoragePermissionTip for its form when pressed,
 * whichever button fired it.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.SelfOpForm;

public class SelfOpFormSaveListener implements DialogInterface.OnClickListener {
    public final SelfOpForm form;

    public SelfOpFormSaveListener(SelfOpForm selfOpForm) {
        this.form = selfOpForm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelfOpForm.showStoragePermissionTip(this.form);
    }
}
