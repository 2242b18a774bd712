/*
 * Builds a spinner-style progress dialog on owner.activity, reads the download address from
 * owner.downloadUrl, shows the dialog, and then starts DownloadThread to fetch the file.
 */
package app.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import app.net.ServerApi;

/**
 * 显示进度弹窗并开始下载。
 */
public class DownloadStartListener implements DialogInterface.OnClickListener
{
    public final AppUpdater owner;

    public DownloadStartListener(AppUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.progressDialog = new ProgressDialog(owner.activity);
        owner.progressDialog.setTitle("");
        owner.progressDialog.setMessage("正在下载，请稍后...");
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        new ServerApi(owner.activity);
        String downFile = owner.downloadUrl;
        Log.v("downFile", downFile);

        // The dialog is shown and stored before the thread starts, so DownloadThread and
        // InstallApkRunnable find owner.progressDialog already set when they close it.
        owner.progressDialog.show();
        new DownloadThread(owner, downFile).start();
    }
}
