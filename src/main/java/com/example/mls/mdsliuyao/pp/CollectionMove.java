/*
 * Moves the local case collection database between this phone and the server. Export uploads the
 * collection SQLite file in use as request 0, after a login check and a 5 MB size limit. Import
 * downloads the user's server copy into a new timestamped file as request 1, then sends request 2
 * to remove the server copy. Both flows start from confirmation dialogs wired in onCreate.
 * Outcomes come back through the upload callbacks keyed by request id, which parse the JSON
 * r_code, where 0 means success.
 */
package com.example.mls.mdsliuyao.pp;

import app.util.ToastUtil;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.almanac.ExportConfirmListener;
import app.almanac.ImportConfirmListener;
import app.net.AppState;
import app.net.CollectionDatabase;
import app.net.LoginManager;
import app.net.NetActivity;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;

import java.io.File;

import org.json.JSONObject;

public class CollectionMove extends NetActivity {
    /**
     * Path of the local database being exported; exportCollection sets it just before starting the
     * upload.
     */
    public String savePath = "";
    /**
     * Name of the file that importCollection downloads into; it is shown to the user once request
     * 1 succeeds.
     */
    public String fileName = "";

    @Override
    public void onFetchFailed(int reqID) {
    }

    @Override
    public void onFetchSucceeded(int reqID) {
    }

    @Override
    public void onUploadSucceeded(int reqID) {
        // Request 0 is the export upload; result holds the server's JSON reply, and only r_code 0
        // closes the screen.
        if(reqID==0) {
            Log.v("test",result);
            int code=0;
            try {
                JSONObject jsonObj= new JSONObject(result);
                code=jsonObj.getInt("r_code");
                if(code==0) {
                    Toast.makeText(this,"转出成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    // A generic failure toast appears only when handleAccountStatus returns false,
                    // meaning it did not deal with the code itself.
                    if(!LoginManager.handleAccountStatus(code,this))
                        Toast.makeText(this, "转出失败", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                // A reply that is not JSON or lacks r_code lands here and is reported as a failed
                // operation.
                e.printStackTrace();
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
        if(reqID==1) {
            // the downloaded copy is saved, so the server-side copy is cleaned up
            String url=store.baseUrl+"/bzpp/user/DeleteDbFile";
            String query=store.getAdcQuery();
            startFetchWithRetry(2,url,query,"正在清理");
            // The dialog shows only the bare file name, because the user later picks it by name
            // under "set local collection library".
            String msg="保存为：\n"+fileName+"\n请在本地收藏模块的'设置本地收藏库'中选择使用";
            new AlertDialog.Builder(this)
                    .setTitle("转入成功")
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .show();
        }
        // Request 2 is the cleanup call; on r_code 0 the screen closes, and any other code goes
        // only to the account-status handler.
        if(reqID==2) {
            Log.v("test",result);
            int code=0;
            try {
                JSONObject jsonObj= new JSONObject(result);
                code=jsonObj.getInt("r_code");
                if(code==0) {
                    ToastUtil.show(this,"转入完毕");
                    finish();
                }else {
                    LoginManager.handleAccountStatus(code,this);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadFailed(int reqID) {
        // Only requests 0 and 1 show a failure message.
        if(reqID==0)
            Toast.makeText(this,"转出失败",Toast.LENGTH_SHORT).show();
        if(reqID==1)
            Toast.makeText(this,"转入失败",Toast.LENGTH_SHORT).show();

    }

    /**
     * Static entry point that runs on the given activity instance, so its fields, store and
     * network methods are reached through move.
     */
    public static void exportCollection(CollectionMove move){
        if(!LoginManager.requireLogin(move))
            return;
        StoragePaths sPaths=new StoragePaths();
        // The collection in use (CollectionDatabase.currentDbName), gua.sqlite when none is chosen yet.
        String dbName = CollectionDatabase.currentDbName;
        // A null or empty current name falls back to the default gua database name.
        if(dbName==null||dbName.length()<1)
            dbName = sPaths.guaDbName;
        move.savePath = sPaths.getDbDirFile(dbName);
        Log.v("test","moveout "+move.savePath);
        File file=new File(move.savePath);
        String msg="";
        // An empty msg means the checks passed; a file of 5*1024*1024 = 5,242,880 bytes is still
        // allowed, one byte more is not.
        if(!file.exists())
            msg="无本地数据";
        else if(file.length()>5L*1024L*1024L)
            msg="本地数据太大";
        if(msg.isEmpty()) {
            String url=move.store.baseUrl+"/bzpp/user/UpCollection";
            String query=move.store.getAdcQuery();
            // The query goes into the URL itself because startUpload takes a URL and a file path,
            // with no separate query argument.
            String urlQ=url+"?"+query;
            Log.v("test",urlQ+","+query);
            move.startUpload(0,urlQ,move.savePath,"正在导出...");
        }else{
            Toast.makeText(move,msg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the server copy into a fresh file rather than overwriting the collection in use.
     */
    public static void importCollection(CollectionMove move){
        if(!LoginManager.requireLogin(move))
            return;
        // The download URL is built from the logged-in user's id, so each user gets only their own
        // stored file.
        String url=move.store.baseUrl+"/collection_db/sq_"+LoginManager.userId;
        StoragePaths sPaths=new StoragePaths();
        long now = System.currentTimeMillis();
        // Milliseconds since the epoch give names such as 1604224665057.sqlite, so repeated
        // imports do not overwrite earlier files.
        String fName = now+".sqlite";
        move.fileName = fName;
        String fPath=sPaths.getDbDirFile(fName);
        Log.v("test",url+","+fPath);
        move.startDownload(1,url,fPath,"正在导入...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_move);
        ImageView titleBackIv = (ImageView)findViewById(R.id.collection_move_title_back_iv);
        LinearLayout outLl = (LinearLayout) findViewById(R.id.collection_move_out_ll);
        LinearLayout inLl = (LinearLayout) findViewById(R.id.collection_move_in_ll);
        outLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExportDialog(CollectionMove.this);
            }
        });
        inLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportDialog(CollectionMove.this);
            }
        });
        titleBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(CollectionMove.this);
            }
        });
        AppState.resultCode = 0;
    }

    public static void showImportDialog(CollectionMove move) {
        // The listener is built with this activity so the confirm button can act on it.
        ImportConfirmListener listener = new ImportConfirmListener(move);
        new AlertDialog.Builder(move)
                .setMessage("转入, 用于获取自己已经转出的案例\n\n确定转入吗？")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    public static void showExportDialog(CollectionMove move) {
        ExportConfirmListener listener = new ExportConfirmListener(move);
        new AlertDialog.Builder(move)
                .setMessage("转出,用于将本手机案例转移到其他手机\n\n确定转出吗？")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    public static void goBack(CollectionMove move) {
        move.finish();
    }
}
