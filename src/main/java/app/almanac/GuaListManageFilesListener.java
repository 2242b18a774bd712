package app.almanac;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/**
 * Dialog button that sends the user to the system all-files access settings screen.
 */
public class GuaListManageFilesListener implements DialogInterface.OnClickListener {
  public final GuaListActivity activity;

  public GuaListManageFilesListener(GuaListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    // The raw action string is used; the activity checks the grant when the result (123) returns.
    Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
    activity.startActivityForResult(intent, 123);
  }
}
