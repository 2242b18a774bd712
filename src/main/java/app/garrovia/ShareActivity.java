package app.garrovia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.net.ServerApi;

/**
 * The "share" entry of the main menu: shares the app (its name and download address) through the
 * system's share sheet and closes itself.
 */
public class ShareActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerApi api = new ServerApi(this);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The app name, then baseUrl and apkPath joined with no separator between them.
        send.putExtra(Intent.EXTRA_TEXT, "六爻排盘 " + api.baseUrl + api.apkPath);
        startActivity(Intent.createChooser(send, "分享"));
        // Finishing right after the chooser starts leaves no blank screen behind it.
        finish();
    }
}
