/*
 * Dialog click handler that asks the system for every permission still listed in
 * about.missingPermissions.
 */
package app.listener;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.About;

/**
 * 请求所需权限（请求码 321）。
 */
public class AboutPermissionRequestListener implements DialogInterface.OnClickListener
{
    public final About about;

    public AboutPermissionRequestListener(About about)
    {
        this.about = about;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The list is copied into a String array of its own size, and the system delivers the
        // answer to About's onRequestPermissionsResult under the same request code.
        ActivityCompat.requestPermissions(about,
            (String[]) about.missingPermissions.toArray(new String[about.missingPermissions.size()]), 321);
    }
}
