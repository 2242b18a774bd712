/*
 * Dialog button handler whose click calls PPHistoryListForm.deleteSelected on the held form; the
 * dialog and the button index are ignored.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

public class PPHistoryActionAListener implements DialogInterface.OnClickListener {
    private final PPHistoryListForm form;
    public PPHistoryActionAListener(PPHistoryListForm form){this.form=form;}
    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        PPHistoryListForm.deleteSelected(form);
    }
}
