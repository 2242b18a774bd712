/*
 * Holds the latest server-side version data for the app and presents it to the user as an update
 * prompt. Version-check threads fill newVersionCode, newVersionName, newVersionFeatures and
 * downloadUrl. A caller then invokes showUpdateDialog, which compares nothing itself and only
 * formats the stored values next to the installed version name. getVersionCode supplies the
 * installed code that those threads compare against.
 */
package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

public class AppUpdater {
    public Activity activity;
    /**
     * Created with the object, so it binds to the Looper of the constructing thread; construct it
     * on a thread that has one.
     */
    public Handler handler = new Handler();
    /**
     * Stays -1 until a version response is parsed, so comparisons against an installed code of 0
     * or more report no update.
     */
    public int newVersionCode = -1;
    public String newVersionName = "";
    public String newVersionFeatures = "";
    public String downloadUrl = "";
    public static interface UpdateCallback {
        void onUpdate();
        void onCancel();
    }
    public UpdateCallback callback = null;

    public void showUpdateDialog(){
        // Left null when the package lookup fails, and the message then shows the text null in
        // place of the current version.
        String currentVersion = null;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(currentVersion);
        sb.append("\n发现新版本:");
        sb.append(this.newVersionName);
        sb.append("\n新增:\n");
        sb.append(newVersionFeatures);
        sb.append("\n是否更新?\n");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(sb.toString())
                .setPositiveButton("下载更新", new DownloadStartListener(this))
                .setNegativeButton("暂不更新", new ProgressCancelListener(this));
        AlertDialog dialog = builder.create();
        // Outside touches do not close the prompt; the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public int getVersionCode(Activity activity){
        // Returned unchanged as -1 when the package lookup throws.
        int versionCode = -1;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public ProgressDialog progressDialog;

    public AppUpdater(Activity act) {
        this.activity = act;
    }

}
