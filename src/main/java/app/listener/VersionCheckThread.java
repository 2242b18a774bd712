/*
 * Checks for a newer app version on a background thread for MainActivity. It queries the primary
 * version endpoint and, only if that returns null, an alternative endpoint. Either response is
 * parsed into the activity's AppUpdater, and its version code is compared with the installed one.
 * When the server code is higher it sends message 1006 to the activity's mainHandler. Otherwise it
 * sends nothing, so silence means no update or a failed check.
 */
package app.listener;

import android.util.Log;

import app.net.ServerApi;
import app.util.StringUtil;

import com.example.mls.mdsliuyao.MainActivity;

import org.json.JSONObject;

public class VersionCheckThread extends Thread {
    public final MainActivity activity;

    public VersionCheckThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        AppUpdater updater = this.activity.appUpdater;
        boolean hasNewVersion = false;
        ServerApi api = new ServerApi(updater.activity);
        String response = api.getWithFallback(api.baseUrl + api.apiPath + "query_version.php");
        // A non-null response that fails to parse does not fall back; only a null response does.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                updater.newVersionCode = jsonObject.getInt("version_code");
                updater.newVersionName = jsonObject.getString("version_name");
                updater.downloadUrl = jsonObject.getString("version_url");
                updater.newVersionFeatures = jsonObject.getString("version_features");
                Log.v("test", "update " + updater.newVersionCode + " " + updater.newVersionName + " " + updater.newVersionFeatures);
                Log.v("test", "app url " + updater.downloadUrl);
                int versionCode = updater.getVersionCode(updater.activity);
                StringUtil.log("old version ", versionCode, "test");
                // The test is strictly greater, so equal codes count as up to date: server 12
                // against installed 12 reports nothing.
                if (updater.newVersionCode > versionCode) {
                    hasNewVersion = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // primary query failed, try the alternative endpoint
            Log.v("test", "update agin1 ");
            ServerApi api2 = new ServerApi(updater.activity);
            // The alternative request uses baseUrl without apiPath and names the app through the
            // app_name query parameter.
            String response2 = api2.getWithFallback(api2.baseUrl + "/bzpp/user/query_version_bz?app_name=ly_pp");
            if (response2 != null) {
                try {
                    JSONObject jsonObject2 = new JSONObject(response2);
                    updater.newVersionCode = jsonObject2.getInt("version_code");
                    updater.newVersionName = jsonObject2.getString("version_name");
                    updater.downloadUrl = jsonObject2.getString("version_url");
                    updater.newVersionFeatures = jsonObject2.getString("version_features");
                    Log.v("test", "update agin " + updater.newVersionCode + " " + updater.newVersionName + " " + updater.newVersionFeatures);
                    int versionCode2 = updater.getVersionCode(updater.activity);
                    if (updater.newVersionCode > versionCode2) {
                        hasNewVersion = true;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Reached from either branch. A parse failure after version_code was stored still skips
        // the comparison, because the comparison sits inside the same try.
        if (hasNewVersion) {
            activity.mainHandler.sendEmptyMessage(1006);
        }
    }
}
