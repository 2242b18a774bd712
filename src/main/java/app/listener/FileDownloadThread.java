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

    public FileDownloadThread(UpdateContext updateContext, String str, String str2) {
        this.updater = updateContext;
        this.url = str;
        this.savePath = str2;
    }

    public void run() {
        int read;
        String string = this.url;
        String str2 = this.savePath;
        boolean version_state = false;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(string).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestProperty("User-Agent", "Internet Explorer");
            InputStream inputStream = httpURLConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(str2);
            byte[] bArr = new byte[102400];
            while (true) {
                read = inputStream.read(bArr);
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
            version_state = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateContext updateContext = this.updater;
        if (version_state) {
            String str3 = this.savePath;
            updateContext.handler.post(new InstallApkAtPathRunnable(updateContext, str3));
            return;
        }
        ProgressDialog progressDialog = updateContext.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
