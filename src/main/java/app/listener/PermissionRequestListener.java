/*
 * Dialog button handler that asks the system for every permission in MainActivity.permissionList.
 */
package app.listener;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.MainActivity;

import java.util.List;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public void onClick(DialogInterface dialogInterface, int i) {
        List<String> list = this.activity.permissionList;
        // The list is copied into an array; the outcome arrives in the activity's
        // onRequestPermissionsResult with request code 321.
        ActivityCompat.requestPermissions(this.activity, list.toArray(new String[list.size()]), 321);
    }

    public PermissionRequestListener(MainActivity ctx) {
        this.activity = ctx;
    }
}
