/*
 * Closes the download progress dialog and asks the system to open the downloaded APK for
 * installation.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallApkAtPathRunnable implements Runnable {
    public final UpdateContext updater;
    public final String apkPath;

    public InstallApkAtPathRunnable(UpdateContext updater, String apkPath) {
        this.updater = updater;
        this.apkPath = apkPath;
    }

    public void run() {
        // progressDialog must be set before this runs, since it is used without a null check.
        this.updater.progressDialog.cancel();
        File file = new File(this.apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        // Android 7.0+ requires a content URI from the FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app read the content URI this app hands over.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(updater.activity, "com.example.mls.mdsliuyao.FileProvider", file);
        } else {
            // Older platforms accept a plain file URI; the new-task flag is added only on this
            // branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        // The package-archive MIME type directs the intent to an app that installs packages.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        updater.activity.startActivity(intent);
    }
}
