/*
 * Dialog button handler that passes the click to MainActivity.confirmLogout; it does not consult
 * the dialog or the button index.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.MainActivity;

public class MainLogoutListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainLogoutListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.confirmLogout(this.activity);
    }
}
