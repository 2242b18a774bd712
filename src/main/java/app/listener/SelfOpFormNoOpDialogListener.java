/*
 * Dialog button handler whose click does nothing; the form passed to the constructor is not
 * stored.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.SelfOpForm;

public class SelfOpFormNoOpDialogListener implements DialogInterface.OnClickListener {
    public SelfOpFormNoOpDialogListener(SelfOpForm selfOpForm) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
