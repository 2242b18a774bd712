/*
 * Dialog button handler that calls ShowLiuYaoForm.onActionTwoClicked for its form, ignoring the
 * dialog and the button index it receives.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

public class ShowLiuYaoActionTwoListener implements DialogInterface.OnClickListener {
  public final ShowLiuYaoForm form;

  public ShowLiuYaoActionTwoListener(ShowLiuYaoForm form) {
    this.form = form;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    ShowLiuYaoForm.onActionTwoClicked(form);
  }
}
