/*
 * Lists divination cases saved in a local SQLite collection database, twenty at a time, and offers
 * search, database switching, rename, delete, export and network upload. onCreate wires the views
 * and then checks storage access. Once access is present, loadCollections makes sure the database
 * file exists, and reloadCollections fills guaItems from page 0. GuaListAdapter renders those
 * cases plus a trailing "more" row while further pages may exist. Static helpers and listener
 * classes share state through this activity's public fields, such as selectedPosition,
 * pendingDbPath, newDbPath and activeDialog, so each field must be set before the helper that
 * reads it runs. Opening a case hands its data over through the static AppFlags and AppState, and
 * onResume reads the outcome back from them.
 */
package com.example.mls.mdsliuyao.pp;

import androidx.core.content.ContextCompat;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.almanac.CollectionBottomPopup;
import app.almanac.GuaInfo;
import app.almanac.GuaListDeleteListener;
import app.almanac.GuaListEndDateListener;
import app.almanac.GuaListExportListener;
import app.almanac.GuaListClickListener;
import app.almanac.GuaListNoOpListener;
import app.almanac.GuaListPermissionCancelListener;
import app.almanac.GuaListRequestCancelListener;
import app.almanac.GuaListItemClickListener;
import app.almanac.GuaListLongClickListener;
import app.almanac.GuaListManageFilesListener;
import app.almanac.GuaListMultiChoiceListener;
import app.almanac.GuaListPermissionListener;
import app.almanac.GuaListRenameListener;
import app.almanac.GuaListSettingsListener;
import app.almanac.GuaListStartDateListener;
import app.almanac.GuaListSubmitListener;
import app.garrovia.CollectionEntry;
import app.net.AppState;
import app.net.BaseActivity;
import app.net.Config;
import app.net.DbFileCreator;
import app.net.CollectionDatabase;
import app.net.HistoryFileScanner;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.JionCollectionForm;
import com.example.mls.mdsliuyao.us.UploadCollectionForm;
import com.example.mls.mdsliuyao.util.NoteForm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class GuaListActivity extends BaseActivity {
    /**
     * Backing list for GuaListAdapter. Pages are appended to it and onResume edits or removes
     * entries in place, so the adapter must be notified after each change.
     */
    public List<GuaInfo> guaItems = new ArrayList<GuaInfo>();
    public GuaListAdapter guaAdapter = null;
    /**
     * Guards the "more" row so that a second tap during a page load is ignored.
     * GuaListAdapter.getView also reads it to choose the row's label.
     */
    public Boolean isLoadingMore = false;
    public TextView currentDbNameTv = null;
    /**
     * Cutoff in milliseconds, parsed in onCreate. DbListAdapter shows a generic "past" label for
     * database times at or below it.
     */
    public long minTimestamp = 0;
    public ListView listView;
    
    public boolean queryVisible = false;
    public TextView queryToggleTv;
    public LinearLayout queryLayout;
    public TextView startTimeTv;
    public TextView endTimeTv;
    public EditText queryNameEt;
    /**
     * Chosen query dates, with 1-based months. A zero year means that bound has not been picked.
     */
    public int startYear,startMonth,startDay, endYear,endMonth,endDay;
    /**
     * Start values for the next DatePickerDialog, with a 0-based month as that dialog expects.
     */
    public int pickerYear,pickerMonth, pickerDay;
    
    /**
     * Zero-based page number. queryCollections skips pageIndex * pageSize rows, so page 2 with
     * size 20 starts at row 40.
     */
    public int pageIndex = 0;
    public int pageSize = 20;
    /**
     * SQL filter text that queryCollections inserts verbatim before the ordering. An empty string
     * selects every row.
     */
    public String whereClause="";

    /**
     * Row last long-pressed. The long-press menu actions, such as uploadSelectedToNet, act on this
     * row.
     */
    public int selectedPosition = 0;
    public String tempNote = "";
    public String tempTitle = "";
    /**
     * Initial check states for the export dialog, one entry for each item in exportItems.
     */
    public boolean[] exportChecked = new boolean[]{true,true};
    public String exportItems[] = new String[]{"sqlite数据库","txt文本"};
    public boolean isExporting = false;
    public boolean isSaving = false;
    public String lineSeparator = "\r\n";

    /**
     * File name of the database chosen for deletion. deleteCollectionDb resolves it inside the
     * database directory.
     */
    public String pendingDbPath = "";
    /**
     * The database list dialog, kept here so that deleting or switching a database can dismiss it.
     */
    public Dialog activeDialog = null;
    /**
     * Scan result shared by DbListAdapter and its rename and delete buttons, which index into it
     * by row position.
     */
    public ArrayList<CollectionEntry> dbList = new ArrayList<CollectionEntry>();
    /**
     * Database name that switchCollectionDb saves and makes current. It must be set before that
     * call.
     */
    public String newDbPath = "";
    
    public int selectedIndex = -1;
    public TextView titleTv = null;
    public EditText titleEt = null;
    public String titleText = "";
    public CollectionBottomPopup moreMenu;
    /**
     * Dispatches taps on the bottom popup rows by view id. Ids not listed here do nothing.
     */
    public View.OnClickListener bottomMenuListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.collection_bottom_move_ll:
                    collectionsMove(GuaListActivity.this);
                    break;
                case R.id.collection_bottom_netcollect_ll:
                    showNetList(GuaListActivity.this);
                    break;
                case R.id.collection_bottom_netupload_ll:
                    netUpload(GuaListActivity.this);
                    break;
                case R.id.collection_bottom_output_ll:
                    collectionsExport(GuaListActivity.this);
                    break;
                case R.id.collection_bottom_output_note_ll:
                    openCollectionOutput(GuaListActivity.this);
                    break;
            }
        }
    };
    
    public boolean permissionPending = false;
    /**
     * Checked in this order by checkStoragePermission, which pairs each entry with the
     * permissionLabels item at the same index.
     */
    public String storagePermissions[] = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };  
    /**
     * Label lines of the permissions found missing by the last check. The permission dialogs show
     * this text.
     */
    public String permissionMessage="";  
    public List<String> missingPermissions = new ArrayList<String>();
    public List<String> permissionLabels = new ArrayList<String>();
    public AlertDialog permissionDialog;

    public static void jionCollectionCreate(GuaListActivity activity){
        activity.startActivity(new Intent(activity,JionCollectionForm.class));
    }
    public static void closeActivity(GuaListActivity activity){
        activity.finish();
    }
    /**
     * Without a login it only shows a toast. With a login it still needs write authorization
     * before it asks to confirm the upload of the row at selectedPosition.
     */
    public static void uploadSelectedToNet(GuaListActivity activity){
        if(!LoginManager.requireLogin(activity)){
            ToastUtil.show(activity, "网络收藏需要先登录");
        }
        else if(MemberAuth.checkWriteAuth(activity)){
            String message = "上传网络收藏：" + activity.guaItems.get(activity.selectedPosition).getSummary();
            new AlertDialog.Builder(activity).setTitle("网络收藏").setMessage(message)
                .setPositiveButton("确定", new GuaListSubmitListener(activity))
                .setNegativeButton("取消", new GuaListNoOpListener(activity)).show();
        }
    }
    public static void openCollectionOutput(GuaListActivity activity){
        activity.startActivity(new Intent(activity,CollectionOutput.class));
    }
    /**
     * Rescans the history files into the shared dbList before showing them, so the rows and the
     * rename and delete buttons all index the same fresh list.
     */
    public static void showDbList(GuaListActivity activity){
        HistoryFileScanner scanner = new HistoryFileScanner();
        activity.dbList.clear();
        activity.dbList.addAll(scanner.listHistoryFiles());
        DbListAdapter adapter = activity.new DbListAdapter(activity.dbList,activity); 
        View layout = activity.getLayoutInflater().inflate(R.layout.time_select_list, null);
        ListView lv = (ListView)layout.findViewById(R.id.lv_time_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new GuaListItemClickListener(activity));
        // The dialog is stored in activeDialog so that deleteCollectionDb and dismissDialog can
        // close it later.
        activity.activeDialog = new AlertDialog.Builder(activity).setTitle("本地收藏库")
            .setView(layout)
            .setNegativeButton("取消", null)
            .show();
    }
    /**
     * Does nothing when the file is absent. Otherwise it deletes the file, closes the database
     * list so its stale rows disappear, and reports success.
     */
    public static void deleteCollectionDb(GuaListActivity activity){
        String fname = new StoragePaths().getDbDirFile(activity.pendingDbPath);
        Log.v("test", "deleteCDb fname " + fname);
        File file=new File(fname);
        if(file.exists()){
            file.delete();
            Dialog dialog = activity.activeDialog;
            if(dialog!=null){
                dialog.dismiss();
            }
            ToastUtil.show(activity,"删除成功");
        }
    }
    public static void switchCollectionDb(GuaListActivity activity){
        // Persists newDbPath as the chosen collection and makes it current. The reload then starts
        // from page 0, so the list shows the new database.
        HistoryFileScanner.saveBzCollection(activity, activity.newDbPath);
        CollectionDatabase.currentDbName = activity.newDbPath;
        activity.reloadCollections();
        BaseAdapter adapter = activity.guaAdapter;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        activity.dismissDialog();
    }
    public static void netUpload(GuaListActivity activity){
        // The upload form opens only when both the login check and the write authorization check
        // pass.
        if(LoginManager.requireLogin(activity)&&MemberAuth.checkWriteAuth(activity)){
            activity.startActivity(new Intent(activity,UploadCollectionForm.class));
        }
    }
    public static void collectionsMove(GuaListActivity activity){
        activity.startActivity(new Intent(activity,CollectionMove.class));
    }
    public static void collectionsExport(GuaListActivity activity){
        // Initial checks come from exportChecked. The confirm, note and cancel buttons are handled
        // by the listener classes.
        new AlertDialog.Builder(activity).setTitle("导出收藏案例")
            .setMultiChoiceItems(activity.exportItems, activity.exportChecked, new GuaListMultiChoiceListener(activity))
            .setPositiveButton("确定", new GuaListExportListener(activity))
            .setNeutralButton("查看说明", new GuaListClickListener(activity))
            .setNegativeButton("取消", new GuaListNoOpListener(activity)).show();
    }
    public static void onPermissionDenied(GuaListActivity activity){
        // Clears the pending flag, offers the network list instead, and closes this screen, since
        // local collections cannot be read without storage.
        activity.permissionPending = false;
        ToastUtil.show(activity, "没有开启存储权限，本地收藏不可用");
        activity.openNetListActivity();
        activity.finish();
    }
    public static void openPermissionSettings(GuaListActivity activity){
        // API 30 and above uses the all-files-access screen. API 23 to 29 opens the app details
        // screen. Both expect a result with code 123. On API 22 and below nothing opens.
        int sdk = Build.VERSION.SDK_INT;
        if(sdk>=30){
            activity.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 123);
        }
        else if(sdk>=23){
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 123);
        }
    }
    public static void openUseNote(GuaListActivity activity){
        // Set before the start call so that the key is already in place when NoteForm opens.
        Config.defaultText = "collection_local";
        activity.startActivity(new Intent(activity,NoteForm.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 123 is the return from the settings screen opened by
            // openPermissionSettings or GuaListManageFilesListener. If storage is still missing,
            // the screen leaves for the network list. Otherwise it closes the prompt and loads the
            // local collections.
            case 123:
            if(checkStoragePermission()){
                permissionPending = false;

                ToastUtil.show(this, "没有开启存储权限，本地收藏不可用");
                openNetListActivity();
                GuaListActivity.this.finish();
            }
            else{
                if(permissionDialog!=null&&permissionDialog.isShowing()){
                    permissionDialog.dismiss();
                }
                loadCollections();
            }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:{
                // Request code 321 handles the runtime permission request. This check also
                // rebuilds permissionMessage, so the dialog lists only the permissions still
                // denied. When nothing is missing, the collections load.
                if(checkStoragePermission()){
                    permissionDialog = new AlertDialog.Builder(this).setTitle("权限不可用").setMessage("请在-应用设置-权限-中，设置:\n"+
                    permissionMessage)
                    .setPositiveButton("立即开启", new GuaListSettingsListener(this))
                    .setNegativeButton("取消", new GuaListPermissionCancelListener(this)).show();
                }
                else{
                    loadCollections(); 
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gua_list);
        // Cleared at start so that onResume reacts to codes 9 and 10 only when they are set after
        // this screen opens.
        AppState.resultCode = 0;
        

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If parsing fails, minTimestamp stays 0, and every positive database time is then
            // shown with its date.
            minTimestamp = sdf.parse("2016-07-31 00:00:00").getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        ImageView backIv = (ImageView)findViewById(R.id.gualist_title_back_iv);
        ImageView moreIv = (ImageView)findViewById(R.id.userlist_title_more_iv);
        queryLayout = (LinearLayout)findViewById(R.id.user_collection_query_ll);
        queryToggleTv = (TextView)findViewById(R.id.user_collection_query_note_tv);
        startTimeTv = (TextView)findViewById(R.id.user_collection_query_start_t_tv);
        endTimeTv = (TextView)findViewById(R.id.user_collection_query_end_t_tv);
        // The query panel starts hidden, which matches queryVisible being false.
        queryLayout.setVisibility(View.GONE);
        queryNameEt = (EditText)findViewById(R.id.user_collection_query_name_et);
        TextView queryGoTv = (TextView)findViewById(R.id.user_collection_query_go_tv);
        currentDbNameTv = (TextView)findViewById(R.id.user_collection_list_current_dbname_tv);
        listView = (ListView)findViewById(R.id.yaolist_gualist_lv);
        TextView useNoteTv = (TextView) findViewById(R.id.user_collection_use_note_tv);
        TextView netCollectBtn = (TextView) findViewById(R.id.user_collection_list_netc_btn_tv);
        TextView setCdbTv = (TextView)findViewById(R.id.user_collection_set_cdb_tv);
        
        TextView createNewDbTv = (TextView)findViewById(R.id.user_collection_create_newdb_tv);
        createNewDbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jionCollectionCreate(GuaListActivity.this);
            }
        });
        setCdbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDbList(GuaListActivity.this);
            }
        });


        netCollectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNetListActivity();
            }
        });
        useNoteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUseNote(GuaListActivity.this);
            }
        });
        
        // Created early so that later calls have an adapter to use. loadCollections replaces it
        // and attaches the new one to the list.
        guaAdapter = new GuaListAdapter(this);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                // Stored before the menu shows, so the chosen menu action knows which row it acts
                // on.
                selectedPosition = position;
                String []array = new String[]{"修改","删除","上传"};
                
                AlertDialog.Builder b=new AlertDialog.Builder(GuaListActivity.this);
                
                b.setItems(array, new GuaListLongClickListener(GuaListActivity.this));   
                b.show();
                return true;
            }  
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the list size are cases. The one position past them is the
                // "more" row that GuaListAdapter adds.
                if(position<guaItems.size()){
                    GuaInfo guaInfo = guaItems.get(position);
                
                    // The case is handed over through static fields. AppState.selectedIndex lets
                    // onResume find the same row when the user returns.
                    AppFlags.netFlag = false;
                    AppState.selectedIndex = position;
                    AppFlags.selectedId = guaInfo.id;
                    AppFlags.question = guaInfo.question;
                    AppFlags.note = guaInfo.note;
                    AppFlags.yaoCode = guaInfo.yaoCode;
                    AppFlags.year = guaInfo.year;
                    AppFlags.month = guaInfo.month;
                    AppFlags.day = guaInfo.day;
                    AppFlags.hour = guaInfo.hour;
                    AppFlags.minute = guaInfo.minute;
                    AppFlags.mode = 0;
                    AppFlags.editable = true;
                    startActivity(new Intent(GuaListActivity.this,ShowLiuYaoForm.class));
                }
                else{
                    // the trailing "more" row loads the next page
                    if(isLoadingMore==false){
                        isLoadingMore = true;
                        // The page number advances before the query and is rolled back if the
                        // query returns null, so a failed load can be retried at the same page.
                        // For example, with 20 rows shown, a page of 7 rows brings the list to 27
                        // and removes the "more" row.
                        pageIndex++;
                        boolean success = false;
                        ArrayList<GuaInfo> result = queryCollections();
                        if(result!=null){
                            guaItems.addAll(result);
                            if(result.size()<pageSize){
                                guaAdapter.setHasMore(false);
                            }
                            success = true;
                        }
                        if(success){
                            guaAdapter.notifyDataSetChanged();
                        }
                        else{
                            pageIndex--;
                        }
                        isLoadingMore = false;
                    }
                }
            }
        });
        moreIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and shown at the bottom centre of the content
                // root view.
                moreMenu = new CollectionBottomPopup(GuaListActivity.this,bottomMenuListener); 
                View rootView=((ViewGroup)moreMenu.activity.findViewById(android.R.id.content)).getChildAt(0); 
                moreMenu.popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
            }
        });

        startTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chosen start date reopens the picker on that date, converting the 1-based
                // month back to 0-based; otherwise the picker keeps its last values. For example,
                // startMonth 5 opens the picker at month index 4.
                if(startYear!=0){
                    pickerYear = startYear;
                    pickerMonth = startMonth-1;
                    pickerDay = startDay;
                }
                DatePickerDialog dlg = new DatePickerDialog(GuaListActivity.this, new GuaListStartDateListener(GuaListActivity.this),pickerYear,pickerMonth,pickerDay);
                dlg.show();
            }
        });

        endTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same rule as for the start date applies, using the end date fields.
                if(endYear!=0){
                    pickerYear = endYear;
                    pickerMonth = endMonth-1;
                    pickerDay = endDay;
                }
                DatePickerDialog dlg = new DatePickerDialog(GuaListActivity.this, new GuaListEndDateListener(GuaListActivity.this),pickerYear,pickerMonth,pickerDay);
                dlg.show();
            }
        });

        queryToggleTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opening the panel clears all criteria and whereClause, but the list is not
                // reloaded until the query button runs goQuery.
                if(queryVisible==false){
                    queryLayout.setVisibility(View.VISIBLE);
                    queryVisible = true;
                    queryToggleTv.setText("   收起   ");
                    resetQueryFields();
                    startTimeTv.setText("");
                    endTimeTv.setText("");
                    queryNameEt.setText("");
                    whereClause = "";
                }
                else{
                    queryLayout.setVisibility(View.GONE);
                    queryVisible = false;
                    queryToggleTv.setText("   查询   ");
                }
            }
        });

        backIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                GuaListActivity.this.finish();

            }
        });

        queryGoTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                goQuery();
            }
        });
        
        // Begin with no dates chosen and with the pickers set to today.
        resetQueryFields();
        startTimeTv.setText("");
        endTimeTv.setText("");
        queryNameEt.setText("");

        permissionPending = false;
        permissionLabels.clear();
        permissionLabels.add("访问外部存储");
        permissionLabels.add("读外部权限");
        // True means access is missing. On API 30 and above, the prompt leads to the all-files
        // screen. On API 23 to 29, the prompt lists the missing labels and leads to the runtime
        // request. Below 23 the check is always false, so the collections load directly.
        if(checkStoragePermission()){
            if(Build.VERSION.SDK_INT>=30){
                permissionDialog = new AlertDialog.Builder(this).setTitle("请开启权限：").setMessage("存储权限\n\n以操作本地收藏案例，否则，您将将无法使用本地收藏")
                    .setPositiveButton("立即开启", new GuaListManageFilesListener(this))
                    .setNegativeButton("取消", new GuaListPermissionCancelListener(this)).show();
            }
            else if(Build.VERSION.SDK_INT>=23){
                new AlertDialog.Builder(this).setTitle("请开启权限：").setMessage(permissionMessage+"\n\n以操作本地收藏案例，否则，您将将无法使用本地收藏")
                    .setPositiveButton("立即开启", new GuaListPermissionListener(this))
                    .setNegativeButton("取消", new GuaListRequestCancelListener(this)).show();
            }
        }
        else{
            loadCollections();
        }

    }
    /**
     * Returns true when storage access is still missing. On API 30 and above this means not being
     * an external storage manager. On API 23 to 29 it means either runtime permission is denied.
     * Below 23 it always returns false.
     */
    public final boolean checkStoragePermission(){
        if(Build.VERSION.SDK_INT>=30){
            boolean b = Environment.isExternalStorageManager();
            return !b;
        }
        else if(Build.VERSION.SDK_INT>=23){
            // On API 23 to 29 this rebuilds permissionMessage from permissionLabels, whose order
            // must match storagePermissions. Each missing permission adds its label plus a
            // newline.
            permissionMessage = "";
            missingPermissions.clear();
            {
                int i = 0;
                for (String p : storagePermissions) {
                    int result = ContextCompat.checkSelfPermission(this, p);
                    if(result != PackageManager.PERMISSION_GRANTED){
                        missingPermissions.add(p);
                        permissionMessage = permissionMessage + permissionLabels.get(i)+"\n";
                    }
                    i++;
                }
            }
            if(missingPermissions.size()>0){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppState.resultCode==9){
            // Reset after use, so a later onResume does not copy the flags back again.
            AppState.resultCode = 0;
            // Code 9 copies the edited question and note from AppFlags into the row opened
            // earlier. The index is bounds-checked because the list may have changed in the
            // meantime.
            if(AppState.selectedIndex>=0&&AppState.selectedIndex<guaItems.size()){
                GuaInfo guaInfo = guaItems.get(AppState.selectedIndex);
                guaInfo.question = AppFlags.question;
                guaInfo.note = AppFlags.note;
                guaAdapter.notifyDataSetChanged();
            }
        }
        // Removes the row at AppState.selectedIndex when the case opened from it was deleted.
        if(AppState.isItemDeleted()&&AppState.selectedIndex<guaItems.size()){
            guaItems.remove(AppState.selectedIndex);
            guaAdapter.notifyDataSetChanged();
        }
        // Code 10 closes this screen as well, after the code is cleared.
        if(AppState.resultCode==10){
            AppState.resultCode = 0;
            finish();
        }
    }
    public static void renameDb(GuaListActivity activity, int index){
        // An index outside dbList gets an error toast. Otherwise the full file name is kept in
        // titleText and shown without its extension in an editable field. titleTv and titleEt are
        // stored on the activity, where the confirm listener built with the activity can reach
        // them.
        if(index<0||index>=activity.dbList.size()){
            ToastUtil.show(activity,"数据错误");
            return;
        }
        activity.titleText = activity.dbList.get(index).fileName;
        AlertDialog.Builder b=new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.editable_title_input_ly, null);
        activity.titleTv = (TextView)layout.findViewById(R.id.editable_title_tv);
        activity.titleEt = (EditText) layout.findViewById(R.id.editable_title_content_et);
        activity.titleEt.setText(HistoryFileScanner.stripExtension(activity.titleText));
        activity.titleTv.setText("修改:" + HistoryFileScanner.stripExtension(activity.titleText) + "(不要包含‘\\、.#,’等特殊字符):");
        b.setView(layout)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new GuaListRenameListener(activity)).show();
        
    }
    @Override
    public void onDataLoaded() {
        try {
            // An r_code of 0 means the upload succeeded. A parse error falls through to the catch
            // block and reports failure.
            int code = new JSONObject(result).getInt("r_code");
            Toast toast;
            if(code!=0){
                // Account status codes that LoginManager handles end here, with no toast.
                if(LoginManager.handleAccountStatus(code, this)){
                    return;
                }
                // Code 15 means the network collection is full, and it gets a dialog instead of a
                // toast.
                if(code==15){
                    Log.v("test", "ret_code : " + code);
                    new AlertDialog.Builder(this)
                        .setMessage("网络收藏数目已满，请及时清理已经网络收藏的数据")
                        .setPositiveButton("确定", null).show();
                    return;
                }
                Log.v("test", "ret_code : " + code);
                toast = Toast.makeText(this, "网络收藏失败", Toast.LENGTH_SHORT);
            }
            else{
                toast = Toast.makeText(this, "网络收藏成功", Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "网络收藏失败", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs one page of the current filter against the current collection database and maps each
     * row to a GuaInfo. It returns an empty list for no rows, and null only when the query itself
     * fails.
     */
    public final ArrayList<GuaInfo> queryCollections(){
        CollectionDatabase helper = new CollectionDatabase(GuaListActivity.this);
        ArrayList<GuaInfo> result = new ArrayList<GuaInfo>();
        // Newest saves come first, so page 0 holds the latest cases.
        String orderByClause = " order by qustion_save_time desc";
        String query = "select * from " + helper.tableName +" "+ whereClause + orderByClause;
        int offset = pageIndex * pageSize;
        // For example, pageIndex 1 and pageSize 20 append " limit 20,20".
        query += " limit " + (offset) + "," + (pageSize);

        Cursor c = null;
        try{
            // A failed query, such as one with a malformed whereClause, leaves c null. The method
            // then returns null, which callers treat as a failure rather than as an empty page.
            c = helper.db.rawQuery(query,null);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        Log.v("getSavedUserList", "sql");
        if(c==null){
            Log.v("getSavedUserList", "c null");
            helper.close();
            return null;
        }
        if(c.getCount()==0){
            Log.v("getSavedUserList", "c.getCount() 0");
        }
        else{
            // Columns are read by position: id, question, yao code, name, changed name, year,
            // month, day, hour, minute, and the save time in milliseconds.
            while(c.moveToNext()){
                GuaInfo guaInfo = new GuaInfo();
                guaInfo.id = c.getInt(0);
                guaInfo.question = c.getString(1);
                guaInfo.yaoCode = c.getString(2);
                guaInfo.guaName = c.getString(3);
                guaInfo.changedGuaName = c.getString(4);
                guaInfo.year = c.getInt(5);
                guaInfo.month = c.getInt(6);
                guaInfo.day = c.getInt(7);
                guaInfo.hour = c.getInt(8);
                guaInfo.minute = c.getInt(9);
                long dSave = c.getLong(10);
                // A negative stored day is shown as positive, so -5 becomes 5.
                if(guaInfo.day<0){
                    guaInfo.day = guaInfo.day*-1;
                }
                Date now = new Date(dSave);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                guaInfo.saveTime = sdf.format(now);
                // the stored question holds "question#note"
                String parts[] = guaInfo.question.split("#");
                // Only the first two parts are used, so "a#b#c" gives the question "a" and the
                // note "b". A question without "#" gets an empty note.
                if(parts.length>=2){
                    guaInfo.question = parts[0];
                    guaInfo.note = parts[1];
                }
                else if(parts.length==1){
                    guaInfo.question = parts[0];
                    guaInfo.note = "";  
                }
                else{
                    guaInfo.question = "";
                    guaInfo.note = "";
                }
                result.add(guaInfo);
            }
        }
        c.close();
        helper.close();
        return result;
    }
    public final void loadCollections(){
        // Creates the storage directories and, when the main collection file is missing, a new
        // database before any query runs.
        permissionPending = true;
        new StoragePaths().ensureDirs();
        StoragePaths paths = new StoragePaths();
        DbFileCreator creator = new DbFileCreator();
        String dbDir = paths.getDbDirPath();
        String dbPath = paths.getDbPath(paths.guaDbName);
        if(!new File(dbPath).exists()){
            creator.createDb(dbDir, dbPath);
        }
        
        if(permissionPending){
                // The list view gets the fresh adapter only after a successful reload. On failure,
                // a toast reports that there are no collections.
                guaAdapter = new GuaListAdapter(GuaListActivity.this);
                boolean success = reloadCollections();
                if(success){
                    listView.setAdapter(guaAdapter);
                
                    if(guaItems.size()<1){
                        Toast.makeText(GuaListActivity.this, "暂无收藏卦例！", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(GuaListActivity.this, "无收藏", Toast.LENGTH_SHORT).show();
                }
        }
        else{
            openNetListActivity();
            GuaListActivity.this.finish();
        }
    }
    public final void resetQueryFields(){
        // Zero dates mean no bound is chosen. Picker defaults come from the current time;
        // android.text.format.Time keeps a 0-based month, which matches DatePickerDialog.
        startYear=0;
        startMonth=0;
        startDay=0;
        endYear=0;
        endMonth=0;
        endDay=0;
        Time t = new Time();
        t.setToNow();
        pickerYear = t.year;
        pickerMonth = t.month;
        pickerDay = t.monthDay;
    }
    private void goQuery(){
        // The criteria are rebuilt from scratch each time, so an empty name and no dates give an
        // unfiltered list.
        whereClause = "";
        String name = queryNameEt.getEditableText().toString();
        if(name!=null){
            name = name.trim();
            long timeStart=0;
            long timeEnd=0;
            // Both bounds are parsed in the device's zone, as saves are shown. The start uses
            // 00:00:01 of its day and the end uses 23:59:59.999. For example, an end date of
            // 2020-5-6 covers saves up to the end of that day.
            if(startYear!=0){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getDefault());
                StringBuilder sb = new StringBuilder();
                sb.append(startYear).append("-").append(startMonth).append("-").append(startDay).append(" ").append(0).append(":").append(0).append(":01");
                String sTime = sb.toString();
                try {
                    timeStart = sdf.parse(sTime).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(endYear!=0){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getDefault());
                StringBuilder sb = new StringBuilder();
                sb.append(endYear).append("-").append(endMonth).append("-").append(endDay).append(" ").append(23).append(":").append(59).append(":59");
                String sTime = sb.toString();
                try {
                    timeEnd = sdf.parse(sTime).getTime()+999;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Single quotes in the name are doubled so that the LIKE pattern stays one SQL string;
            // for example, O'Ne becomes O''Ne. The date range applies only when both bounds
            // parsed, so a single chosen date is ignored.
            if(name.length()>0){
                whereClause = "where question_for like '%"+name.replace("'", "''")+"%'";
                if(timeStart!=0&&timeEnd!=0){
                    whereClause += " and qustion_save_time>="+timeStart+" and qustion_save_time <="+timeEnd;
                }
            }
            else{
                if(timeStart!=0&&timeEnd!=0){
                    whereClause = "where qustion_save_time>="+timeStart+" and qustion_save_time <="+timeEnd;
                }
            }
            Log.v("test","query "+whereClause);
        }
        fillCollections();
    }
    public final void fillCollections(){
        // On success, reloadCollections has already replaced the list and set hasMore. On failure,
        // the previous rows stay shown, and hasMore is cleared if they are fewer than a page.
        boolean success = reloadCollections();
        if(success){
            if(guaItems.size()<1){
                Toast.makeText(GuaListActivity.this, "无符合条件的收藏案例", Toast.LENGTH_SHORT).show();
                guaAdapter.setHasMore(false);
            }
         
        }
        else{
            if(guaItems.size()<pageSize){
                guaAdapter.setHasMore(false);
            }
            if(guaItems.size()<1){
                Toast.makeText(GuaListActivity.this, "无符合条件的收藏案例", Toast.LENGTH_SHORT).show();
            }
        }
        guaAdapter.notifyDataSetChanged();
    }
    public static void showNetList(GuaListActivity activity){
        activity.openNetListActivity();
    }
    @Override
    public void onRetry() {
        Toast.makeText(this, "网络收藏失败", Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens the file in append mode with the platform default charset, so repeated calls add to
     * the end. Errors are only printed, and the writer is closed in the finally block.
     */
    public final void appendToFile(String pathname,String str){
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathname, true))); 
            out.write(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public final void dismissDialog(){
        if(activeDialog!=null){
            activeDialog.dismiss();
        }
    }
    /**
     * Resets to page 0 and replaces guaItems only when the query returns a list, so a failed query
     * keeps the old rows. The "more" row stays only when a full page came back: 20 rows keep it,
     * while 15 remove it.
     */
    public final boolean reloadCollections(){
        pageIndex = 0;
        ArrayList<GuaInfo> result = queryCollections();
        if(result!=null){
            guaItems.clear();
            guaAdapter.setHasMore(true);
            guaItems.addAll(result);
            // The header shows the current database name without its extension.
            currentDbNameTv.setText(HistoryFileScanner.stripExtension(CollectionDatabase.currentDbName));
            if(guaItems.size()<pageSize){
                guaAdapter.setHasMore(false);
            }
            return true;
        }
        return false;
    }
    public final void openNetListActivity(){
        // Stops without opening anything unless both the login check and the write authorization
        // check pass.
        if(LoginManager.requireLogin(this)==false){
            return;
        }
        if(MemberAuth.checkWriteAuth(this)==false){
            return;
        }
        startActivity(new Intent(this,GuaNetListActivity.class));
    }
    /**
     * Rows of the database list dialog. Each row gets fresh views and click handlers bound to its
     * index in dbList.
     */
    public class DbListAdapter extends BaseAdapter{
        public ArrayList<CollectionEntry> dbItems = null;
        public Activity hostActivity = null;
        public DbListAdapter(ArrayList<CollectionEntry> dbPaths,Activity activity) {
            dbItems = dbPaths;
            hostActivity = activity;
        }
        @Override
        public int getCount() {
            return dbItems.size();
        }
        @Override
        public Object getItem(int index) {
            return null;
        }
        @Override
        public long getItemId(int index) {
            return 0;
        }
        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            view = hostActivity.getLayoutInflater().inflate(R.layout.c_db_list_item, null);
            
            TextView dbNameTv = (TextView)view.findViewById(R.id.c_db_list_db_name_tv); 
            TextView dbTimeTv = (TextView)view.findViewById(R.id.c_db_list_db_time_tv);
            TextView dbRenameTv = (TextView)view.findViewById(R.id.c_db_list_db_rename_tv);
            TextView dbDeleteTv = (TextView)view.findViewById(R.id.c_db_list_db_delete_tv);
            String dbName = dbItems.get(index).fileName;
            String name = "";
            // The current database is matched by its full file name and marked in its label.
            if(dbName.equals(CollectionDatabase.currentDbName)){
                name = HistoryFileScanner.stripExtension(dbName)+" (当前库)";
            }
            else{
                name = HistoryFileScanner.stripExtension(dbName);
            }
            dbNameTv.setText(name);
            
            long created = dbItems.get(index).time;
            // A time of 10 or less is treated as unset and replaced by the modified time. Times
            // not later than minTimestamp show the generic label.
            if(created<=10){
                created = dbItems.get(index).modifiedTime;
            }
            String dbTime = "创建于: 过去";
            if(created>minTimestamp){
                Date now = new Date(created);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                dbTime = "创建于: " + sdf.format(now);
            }
            dbTimeTv.setText(dbTime);
            dbRenameTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    renameDb(GuaListActivity.this, index);
                }
            });
            dbDeleteTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    GuaListActivity activity = GuaListActivity.this;
                    // The chosen file name is stored before the confirmation, because
                    // GuaListDeleteListener is built with only the activity.
                    activity.pendingDbPath = activity.dbList.get(index).fileName;
                    new AlertDialog.Builder(activity).setMessage("删除收藏库:\n" + HistoryFileScanner.stripExtension(activity.pendingDbPath))
                    .setPositiveButton("确定",new GuaListDeleteListener(activity))
                    .setNegativeButton("取消",null).show();
                }
            });
            return view;
        }
    }
    /**
     * Renders guaItems and, while hasMore is true, one extra "more" row at the end, which the item
     * click handler uses to load the next page.
     */
    public class GuaListAdapter extends BaseAdapter{
        public Activity activity = null;
        public boolean hasMore = true;
        public GuaListAdapter(Activity activity) {
            this.activity = activity;
        }
        public void setHasMore(boolean b){
            Log.v("test","setMore false");
            hasMore = b;
        }
        @Override
        public int getCount() {
            if(guaItems==null){
                return 0;
            }
            int sz = guaItems.size();
            // For example, 20 cases with hasMore set give 21 rows.
            return hasMore? sz +1 : sz;
        }
        @Override
        public Object getItem(int index) {
            return null;
        }
        @Override
        public long getItemId(int index) {
            return 0;
        }
        @Override
        public View getView(int index, View view, ViewGroup parent) {
            if(index<guaItems.size()){
                view = activity.getLayoutInflater().inflate(R.layout.yao_item, null);
                TextView questionForTv = (TextView)view.findViewById(R.id.gua_list_item_questionfor_iv);
                TextView guaForTv = (TextView)view.findViewById(R.id.gua_list_item_guaname_iv);
                TextView saveTimeTv = (TextView)view.findViewById(R.id.gua_list_item_collecttime_iv);
                GuaInfo info = guaItems.get(index);
                String guaFor = info.guaName;
                String changedGuaFor = info.changedGuaName;
                // Unless the changed name is "static", it follows the main name after an arrow.
                if(changedGuaFor.equals("static")==false){
                    guaFor = guaFor + " --> " + changedGuaFor;
                }
                String note = "";
                if(info.note.length()>0){
                    // Notes longer than 10 characters show their first 9 followed by "...". A
                    // 12-character note therefore shows 9 characters and the ellipsis, while a
                    // 10-character note is shown whole.
                    if(info.note.length()>10){
                        StringBuilder sb = new StringBuilder();
                        note = sb.append(info.note, 0, 9).append("...").toString();
                    }
                    else{
                        note = info.note;
                    }
                }
                StringBuilder q = new StringBuilder();
                if(note.length()>0){
                    q=q.append(info.question).append("\n").append(note);
                }
                else{
                    q=q.append(info.question);
                }
                questionForTv.setText(q.toString());
                guaForTv.setText(guaFor);
                saveTimeTv.setText("收藏时间："+info.saveTime);
            }
            else{
                // The row past the cases shows a loading label while isLoadingMore is set, and a
                // prompt to load more otherwise.
                LinearLayout llLoadMore = (LinearLayout)getLayoutInflater().inflate(R.layout.list_more_note_item, null);
                TextView loadMoreTextView = (TextView) llLoadMore.findViewById(R.id.list_more_note_tv);
                loadMoreTextView.setText(isLoadingMore? "加载..." : "更多");
                view = llLoadMore;
            }
            return view;
        }
    }
}
