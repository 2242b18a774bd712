/*
 * Forwards a click on any dialog button to CsListShowForm.onDialogConfirm for the form given at
 * construction; which button was pressed is ignored.
 */
package app.calendar;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.cs.CsListShowForm;

public class CsListShowFormDialogListener implements DialogInterface.OnClickListener {

    public final CsListShowForm form;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CsListShowForm.onDialogConfirm(this.form);
    }

    public CsListShowFormDialogListener(CsListShowForm form) {
        this.form = form;
    }

}
