/*
 * Dialog button handler that calls SelfOpForm.logout for its form; it ignores the dialog and the
 * pressed button index.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.SelfOpForm;

public class SelfOpFormListener implements DialogInterface.OnClickListener {
    public final SelfOpForm form;

    public SelfOpFormListener(SelfOpForm selfOpForm) {
        this.form = selfOpForm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelfOpForm.logout(this.form);
    }
}
