/*
 * Dialog button handler that opens the system settings screen where the user grants all-files
 * access; that settings action exists from Android 11 (API 30) onward.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.example.mls.mdsliuyao.MainActivity;

public class ManageStorageListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ManageStorageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent_permission = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        this.activity.startActivity(intent_permission);
    }

}
