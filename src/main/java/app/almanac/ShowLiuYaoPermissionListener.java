/*
 * Dialog button handler that requests the permissions in the form's missingPermissions list, read
 * at click time, with request code 321 so the form can match the result.
 */
package app.almanac;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import java.util.List;

public class ShowLiuYaoPermissionListener implements DialogInterface.OnClickListener {
  public final ShowLiuYaoForm form;

  public ShowLiuYaoPermissionListener(ShowLiuYaoForm form) {
    this.form = form;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    List<String> missingPerms = form.missingPermissions;
    ActivityCompat.requestPermissions(form,
        missingPerms.toArray(new String[missingPerms.size()]),
        321);
  }
}
