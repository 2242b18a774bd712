/*
 * Dialog button handler that, when clicked, passes the held form to
 * PPHistoryListForm.clearAllHistory; which button or dialog fired it is not checked.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

public class PPHistoryClearAllListener implements DialogInterface.OnClickListener {
    private final PPHistoryListForm form;
    public PPHistoryClearAllListener(PPHistoryListForm form){this.form=form;}
    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
        PPHistoryListForm.clearAllHistory(form);
    }
}
