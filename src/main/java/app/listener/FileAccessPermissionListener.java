/*
 * On a dialog button click, the form opens the system settings screen for all-files access.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.SelfOpForm;

public class FileAccessPermissionListener implements DialogInterface.OnClickListener {

    public final SelfOpForm form;

    public FileAccessPermissionListener(SelfOpForm form) {
        this.form = form;
    }

    @Override 
    public void onClick(DialogInterface dialog, int which) {
        // The intent carries no package data, so it opens the general screen rather than a page
        // for one app.
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        form.startActivity(intent);
    }
}
