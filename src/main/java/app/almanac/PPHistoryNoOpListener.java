/*
 * Dialog button handler that does nothing; the form given to its constructor is ignored and not
 * kept.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

public class PPHistoryNoOpListener implements DialogInterface.OnClickListener {
    public PPHistoryNoOpListener(PPHistoryListForm form){

    }
    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
    }
}
