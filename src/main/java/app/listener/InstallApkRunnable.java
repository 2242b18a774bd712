/*
 * Runs after DownloadThread succeeds: it cancels the progress dialog and asks the system to
 * install the file from the same StoragePaths path the thread wrote to.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.net.StoragePaths;

import java.io.File;

/**
 * 安装已下载的APK。
 */
public class InstallApkRunnable implements Runnable
{
    public final AppUpdater owner;

    public InstallApkRunnable(AppUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.progressDialog.cancel();
        File file = new File(new StoragePaths().getPaipanApkPath());
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(owner.activity, "", file);
        }
        else
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        owner.activity.startActivity(intent);
    }
}
