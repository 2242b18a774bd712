/*
 * Opens the system screen where all-files access is granted, starting it from the About activity
 * held in the field.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.About;

/**
 * 跳转到“管理所有文件”权限设置页。
 */
public class AboutManageFilesListener implements DialogInterface.OnClickListener
{
    public final About about;

    public AboutManageFilesListener(About about)
    {
        this.about = about;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // This literal is the value of Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION.
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        about.startActivity(intent);
    }
}
