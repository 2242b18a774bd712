/*
 * Dialog button handler that hands the refusal straight to GuaListActivity.onPermissionDenied for
 * its activity, ignoring which dialog or button fired.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

public class GuaListRequestCancelListener implements DialogInterface.OnClickListener {
  public final GuaListActivity activity;

  public GuaListRequestCancelListener(GuaListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, int id) {
    GuaListActivity.onPermissionDenied(activity);
  }
}
