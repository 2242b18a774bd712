/*
 * Passes the click to PPHistoryListForm.onStorageDenied with the stored form; the dialog and the
 * button id are not looked at.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * Dialog button that runs the same handler as PPHistoryRequestCancelListener.
 */
public class PPHistoryPermissionCancelListener implements DialogInterface.OnClickListener {
  public final PPHistoryListForm form;

  public PPHistoryPermissionCancelListener(PPHistoryListForm form) {
    this.form = form;
  }

  @Override
  public void onClick(final DialogInterface dialog, int id) {
    PPHistoryListForm.onStorageDenied(form);
  }
}
