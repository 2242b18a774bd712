/*
 * Dialog button handler that hands the refusal to PPHistoryListForm.onStorageDenied for its form,
 * ignoring which dialog or button fired.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

public class PPHistoryRequestCancelListener implements DialogInterface.OnClickListener {
  public final PPHistoryListForm form;

  public PPHistoryRequestCancelListener(PPHistoryListForm form) {
    this.form = form;
  }

  @Override
  public void onClick(final DialogInterface dialog, int id) {
    PPHistoryListForm.onStorageDenied(form);
  }
}
