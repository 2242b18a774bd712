/*
 * Dialog click handler that passes its form to SelfOpForm.openPermissionSettings, whichever dialog
 * button fired it.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.SelfOpForm;

public class SelfOpFormConfirmListener implements DialogInterface.OnClickListener
{
    public final SelfOpForm form;

    public SelfOpFormConfirmListener(SelfOpForm form)
    {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        SelfOpForm.openPermissionSettings(form);
    }
}
