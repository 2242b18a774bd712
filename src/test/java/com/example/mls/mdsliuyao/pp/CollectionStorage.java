package com.example.mls.mdsliuyao.pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import app.net.HistoryDatabase;
import app.net.CollectionDatabase;
import app.net.StoragePaths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Robolectric's external storage, mounted and granted, as the collection screens need it. */
final class CollectionStorage {

    private CollectionStorage() {
    }

    /** Mounts the storage, grants all-files access and forgets the collection in use. */
    static void mount() {
        // Storage is mounted before anything below touches it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Environment.isExternalStorageManager looks at the first external directory
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // All three are granted so that every permission path the screens take finds access.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        CollectionDatabase.currentDbName = "";
        // The directories are created only after storage is mounted and permissions are granted.
        new StoragePaths().ensureDirs();
    }

    /** Sets the app's all-files access (app op 92) to an AppOpsManager mode. */
    static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(92, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** A row of the gua table as the chart screen saves one (save time in ms). */
    static ContentValues reading(String question, String note, String lines, String gua, String toGua,
            int y, int m, int d, int h, int min, long saveTime) {
        ContentValues cv = new ContentValues();
        // Question and note are stored as one column joined by "#", e.g. "问财运#旧案".
        cv.put("question_for", question + "#" + note);
        cv.put("question_input", lines);
        cv.put("question_thisgua", gua);
        cv.put("question_togua", toGua);
        cv.put("question_yal_year", y);
        cv.put("question_yal_month", m);
        cv.put("question_yal_day", d);
        cv.put("question_hour", h);
        cv.put("question_munite", min);
        // The key name is used as it stands because it must match the table's column.
        cv.put("qustion_save_time", saveTime);
        return cv;
    }

    /** Adds a casting-history record (h_param is the reading's JSON, as AppFlags.getLyParam gives it). */
    static void history(String remark, String param, long time) {
        HistoryDatabase h = new HistoryDatabase();
        ContentValues cv = new ContentValues();
        cv.put("h_name", remark);
        cv.put("h_param", param);
        cv.put("h_time", time);
        h.db.insert(h.tableName, null, cv);
        // Closed right away so the screen under test opens the database on its own.
        h.close();
    }
}
