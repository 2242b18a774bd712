package app.almanac;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * Dialog button handler that opens the system screen for granting all-files access.
 */
public class PPHistoryManageFilesListener implements DialogInterface.OnClickListener {
  public final PPHistoryListForm form;

  public PPHistoryManageFilesListener(PPHistoryListForm form) {
    this.form = form;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // Uses the raw settings action string rather than a library constant. The user grants access
    // there, not in this dialog; the form checks it when the result (123) returns.
    Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
    form.startActivityForResult(intent, 123);
  }
}
