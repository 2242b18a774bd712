/*
 * Background thread that streams the file at url over HTTP into the path from
 * StoragePaths.getPaipanApkPath. It then reports back through the shared AppUpdater: on success it
 * posts InstallApkRunnable to owner.handler, and on failure it closes owner.progressDialog and
 * calls owner.callback.onUpdate.
 */
package app.listener;

import android.app.ProgressDialog;

import app.net.StoragePaths;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK线程。
 */
public class DownloadThread extends Thread
{
    public final AppUpdater owner;
    public final String url;

    public DownloadThread(AppUpdater owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run()
    {
        String paipanpath = new StoragePaths().getPaipanApkPath();
        boolean download = false;
        try
        {
            URL downFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downFileUrl.openConnection();
            // Both timeouts are 5000 ms, and a connect or read that stalls longer throws and takes
            // the failure branch.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("User-Agent", "Internet Explorer");
            InputStream is = conn.getInputStream();

            FileOutputStream fos = new FileOutputStream(paipanpath);
            byte[] buffer = new byte[100 * 1024];
            int temp;
            // read returns -1 at the end of the stream, which ends the loop, and each pass writes
            // only the temp bytes actually read.
            while ((temp = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, temp);
            }
            fos.flush();
            is.close();
            fos.close();
            // This is set only after every write and close has finished, so any exception,
            // including one from a malformed URL, leaves it false.
            download = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (download)
        {
            owner.handler.post(new InstallApkRunnable(owner));
        }
        else
        {
            ProgressDialog progressDialog = owner.progressDialog;
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            if (owner.callback != null)
            {
                owner.callback.onUpdate();
            }
        }
    }
}
