/*
 * Dialog button handler that asks the system for the permissions in the activity's
 * missingPermissions list, read at click time, with request code 321 so the activity can match the
 * result.
 */
package app.almanac;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

import java.util.List;

public class GuaListPermissionListener implements DialogInterface.OnClickListener {
  public final GuaListActivity activity;

  public GuaListPermissionListener(GuaListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    List<String> missingPerms = activity.missingPermissions;
    ActivityCompat.requestPermissions(activity,
        missingPerms.toArray(new String[missingPerms.size()]),
        321);
  }
}
