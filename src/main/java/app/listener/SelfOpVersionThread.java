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
        SelfOpForm form = this.form;
        AppUpdater updater = form.updater;
        boolean runthread = false;
        ServerApi api = new ServerApi(updater.activity);
        String fallback = api.getWithFallback(api.baseUrl + api.apiPath + "query_version_query.php");
        StringUtil.log("update str:", fallback, "test");
        try {
            JSONObject jsonObject = new JSONObject(fallback);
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
            runthread = true;
        }
        if (runthread) {
            this.form.updateHandler.sendEmptyMessage(111);
        } else {
            this.form.updateHandler.sendEmptyMessage(212);
        }
    }
}
