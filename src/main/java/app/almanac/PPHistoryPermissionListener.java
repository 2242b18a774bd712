/*
 * Dialog button handler that requests the permissions in the form's deniedPermissions list, read
 * at click time, with request code 321 so the form can match the result.
 */
package app.almanac;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

import java.util.List;

public class PPHistoryPermissionListener implements DialogInterface.OnClickListener {
  public final PPHistoryListForm form;

  public PPHistoryPermissionListener(PPHistoryListForm form) {
    this.form = form;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    List<String> missingPerms = form.deniedPermissions;
    ActivityCompat.requestPermissions(form,
        missingPerms.toArray(new String[missingPerms.size()]),
        321);
  }
}
