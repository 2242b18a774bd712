package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.SelfView;

/**
 * Confirms the sex chosen in SelfView: shows it and sends it to the server off the UI thread.
 * Nothing happens when no item was tapped (selectedSex is still -1).
 */
public class SexConfirmListener implements DialogInterface.OnClickListener {
    public final SelfView view;

    public SexConfirmListener(SelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (view.selectedSex == -1) {
            return;
        }
        // Only 1 shows 男; any other chosen value shows 女. The text changes at once, before the
        // server hears of it.
        view.usexText.setText(view.selectedSex == 1 ? "男" : "女");
        view.showProgressDialog();
        // The server call runs on its own thread so the dialog click never blocks the UI thread.
        new Thread() {
            @Override
            public void run() {
                SelfView.alertUserSex(view);
            }
        }.start();
    }
}
