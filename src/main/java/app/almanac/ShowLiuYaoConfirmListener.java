/*
 * Dialog button handler that calls confirm() on the held ShowLiuYaoForm when clicked, ignoring
 * which button fired.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

public class ShowLiuYaoConfirmListener implements DialogInterface.OnClickListener {
    private final ShowLiuYaoForm form;
    public ShowLiuYaoConfirmListener(ShowLiuYaoForm f){form=f;}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        form.confirm();
    }
}
