/*
 * Dialog button handler whose click only calls MainActivity.continueAfterDialog, exactly as the
 * exit cancel listener does; the dialog and button index are ignored.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.MainActivity;

public class MainExitConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainExitConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.continueAfterDialog(this.activity);
    }
}
