/*
 * Downloads a file over HTTP on a background thread, writes it to a local path and then hands off
 * to installation. Success is signalled by posting InstallApkAtPathRunnable to the shared
 * UpdateContext handler. Any exception along the way ends the download and dismisses the progress
 * dialog instead.
 */
package app.listener;

import android.app.ProgressDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadThread extends Thread {
    public final String url;
    public final String savePath;
    public final UpdateContext updater;

    public FileDownloadThread(UpdateContext updater, String url, String savePath) {
        this.updater = updater;
        this.url = url;
        this.savePath = savePath;
    }

    public void run() {
        int read;
        boolean downloaded = false;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            // Connect and read each give up after 5000 ms, which surfaces as an exception and
            // takes the failure path.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestProperty("User-Agent", "Internet Explorer");
            InputStream inputStream = httpURLConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(this.savePath);
            // Reads in chunks of up to 102400 bytes.
            byte[] buffer = new byte[102400];
            while (true) {
                read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
            // Set only after every byte was written and both streams were closed, so a partial
            // file never triggers installation.
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloaded) {
            // Posting runs installation on the handler's thread rather than on this download
            // thread.
            updater.handler.post(new InstallApkAtPathRunnable(updater, this.savePath));
            return;
        }
        ProgressDialog progressDialog = updater.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
