/*
 * Queries the server's version endpoint on a background thread, stores the result in the form's
 * AppUpdater and reports back through the form's updateHandler. Unlike VersionCheckThread it has
 * no alternative endpoint, and it always sends a message. It sends 111 when the server code is
 * higher than the installed one and 212 otherwise.
 */
package app.listener;

import android.util.Log;

import app.net.ServerApi;
import app.util.StringUtil;

import com.example.mls.mdsliuyao.SelfOpForm;

import org.json.JSONObject;

public class SelfOpVersionThread extends Thread {

    public final SelfOpForm form;

    public SelfOpVersionThread(SelfOpForm selfOpForm) {
        this.form = selfOpForm;
    }

    public void run() {
        AppUpdater updater = this.form.updater;
        boolean hasNewVersion = false;
        ServerApi api = new ServerApi(updater.activity);
        String response = api.getWithFallback(api.baseUrl + api.apiPath + "query_version_query.php");
        StringUtil.log("update str:", response, "test");
        // A parse failure stops at the first missing or bad field. Fields set before it keep their
        // new values and the rest keep their old ones, so with the initial code of -1 no update is
        // reported.
        try {
            JSONObject jsonObject = new JSONObject(response);
            updater.newVersionCode = jsonObject.getInt("version_code");
            updater.newVersionName = jsonObject.getString("version_name");
            updater.downloadUrl = jsonObject.getString("version_url");
            updater.newVersionFeatures = jsonObject.getString("version_features");
            Log.v("test", "update " + updater.newVersionCode + " " + updater.newVersionName + " " + updater.newVersionFeatures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int versionCode = updater.getVersionCode(updater.activity);
        if (updater.newVersionCode > versionCode) {
            hasNewVersion = true;
        }
        if (hasNewVersion) {
            this.form.updateHandler.sendEmptyMessage(111);
        } else {
            this.form.updateHandler.sendEmptyMessage(212);
        }
    }
}
