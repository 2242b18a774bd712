package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallApkAtPathRunnable implements Runnable {
    public final UpdateContext updater;
    public final String apkPath;

    public InstallApkAtPathRunnable(UpdateContext upContext, String str) {
        this.updater = upContext;
        this.apkPath = str;
    }

    public void run() {
        this.updater.progressDialog.cancel();
        UpdateContext updateContext = this.updater;
        File file = new File(this.apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        // Android 7.0+ requires a content URI from the FileProvider
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(1);
            uri = FileProvider.getUriForFile(updateContext.activity, "com.example.mls.mdsliuyao.FileProvider", file);
        } else {
            intent.addFlags(268435456);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        updateContext.activity.startActivity(intent);
    }
}
