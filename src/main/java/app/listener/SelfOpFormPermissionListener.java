/*
 * On a dialog button click, asks the system for every permission in the form's missingPermissions
 * in one request with request code 321. The outcome is delivered to the form's permission result
 * callback.
 */
package app.listener;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.SelfOpForm;

import java.util.List;

public class SelfOpFormPermissionListener implements DialogInterface.OnClickListener {

    public final SelfOpForm form;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<String> list = this.form.missingPermissions;
        // The list is read at click time, so entries added after the dialog opened are requested
        // too.
        ActivityCompat.requestPermissions(this.form,
                list.toArray(new String[list.size()]),
                321);
    }

    public SelfOpFormPermissionListener(SelfOpForm form) {
        this.form = form;
    }
}
