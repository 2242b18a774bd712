/*
 * Each click builds a new FontAdjustPopup, stores it in form.fontPopup in place of any earlier
 * one, and shows it at the bottom centre. The anchor is the first child of the
 * android.R.id.content frame, which the cast treats as a ViewGroup.
 */
package app.almanac;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;
import app.listener.FontAdjustPopup;

public class ShowLiuYaoPopupListener implements View.OnClickListener {
  public final ShowLiuYaoForm form;

  public ShowLiuYaoPopupListener(ShowLiuYaoForm form) {
    this.form = form;
  }

  @Override
  public void onClick(View view) {
    FontAdjustPopup popup = new FontAdjustPopup(form, form.popupListener);
    form.fontPopup = popup;
    View rootView = popup.activity.findViewById(android.R.id.content);
    ViewGroup rvg = (ViewGroup) rootView;
    rootView = rvg.getChildAt(0);
    popup.popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  }
}
