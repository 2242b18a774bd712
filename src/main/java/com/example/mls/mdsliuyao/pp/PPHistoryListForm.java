/*
 * Shows the saved divination ("排盘") history as a paged list, newest first, backed by a SQLite
 * table reached through HistoryDatabase. onCreate wires the views and, if storage access is
 * missing, asks for it by dialog, runtime request or settings screen. Once access is confirmed,
 * initList loads the first page. queryHistory builds each page from pageIndex, pageSize and the
 * shared whereClause that queryRecords sets from the chosen date range, and HistoryAdapter renders
 * items plus an optional trailing "more" row whose click fetches the next page. The static helpers
 * take the form as a parameter so the listener classes can call back into it.
 */
package com.example.mls.mdsliuyao.pp;

import androidx.core.content.ContextCompat;
import app.util.ToastUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.almanac.PPHistoryDateSetListener;
import app.almanac.PPHistoryNoOpListener;
import app.almanac.PPHistoryClearAllListener;
import app.almanac.PPHistoryManageFilesListener;
import app.almanac.PPHistoryRequestCancelListener;
import app.almanac.PPHistoryPermissionListener;
import app.almanac.PPHistoryPermissionCancelListener;
import app.almanac.PPHistorySettingsListener;
import app.almanac.PPHistoryStartDateListener;
import app.almanac.PPHistoryDeleteListener;
import app.net.HistoryDatabase;
import app.net.StoragePaths;
import app.net.Config;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.util.NoteForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PPHistoryListForm extends Activity {
    /**
     * Rows loaded so far, newest first. The adapter reads this list directly, and loadFirstPage
     * clears it before refilling, so its indexes match list positions.
     */
    public ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
    public LinearLayout queryPanel;
    public HistoryAdapter adapter = null;
    public ListView historyList;
    /**
     * A page is pageSize rows starting at offset pageIndex*pageSize. pageIndex is reset to 0 by
     * loadFirstPage and raised by one for each "more" click.
     */
    public int pageSize = 20;
    public int pageIndex = 0;
    /**
     * Guards the "more" click against running a second load while one is in progress. getView also
     * reads it to label the trailing row.
     */
    public Boolean loading = false;
    public TextView queryNoteText;
    public TextView startTimeText;
    public TextView endTimeText;
    public boolean queryVisible = false;
    /**
     * Chosen query range. A year of 0 means that end of the range is unset, and months here are
     * 1-based.
     */
    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMonth;
    public int endDay;
    /**
     * Date a picker opens on. The month is 0-based, as DatePickerDialog and Time.month use it.
     */
    public int pickerYear;
    public int pickerMonth;
    public int pickerDay;
    /**
     * Row index and record id used by deleteSelected. They are set outside this class, and
     * deleteSelected removes the row only when the delete succeeds.
     */
    public int selectedPosition = 0;
    public int selectedId = 0;
    /**
     * Appended as is between the table name and "order by" in queryHistory. An empty string
     * selects every row.
     */
    public String whereClause = "";
    public boolean storageReady = false;
    public String[] storagePermissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE };
    public String permissionMessage = "";
    public List<String> deniedPermissions = new ArrayList<String>();
    /**
     * Index-aligned with storagePermissions: entry i labels permission i in permissionMessage. It
     * must be filled before needsPermission runs, and onCreate does so.
     */
    public List<String> permissionLabels = new ArrayList<String>();
    /**
     * Holds the permission prompt so onActivityResult can dismiss it once access is granted.
     */
    public AlertDialog permissionDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String []permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // Only request code 321 is handled. needsPermission is called again here, which also
        // rebuilds permissionMessage before it is read for the settings prompt.
        if (requestCode==321)
        {
            if (this.needsPermission())
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle("权限不可用");
                String msg="请在-应用设置-权限-中，设置:\n";
                msg +=this.permissionMessage;
                permissionDialog=builder.setMessage(msg).setPositiveButton("立即开启", new PPHistorySettingsListener(this)).setNegativeButton("取消", new PPHistoryPermissionCancelListener(this)).show();
            }
            else
                this.initList();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the startActivityForResult calls in openPermissionSettings and
        // PPHistoryManageFilesListener, which open the app details screen on API 23 to 29 and the
        // all-files access screen on API 30 and above.
        if (requestCode==123)
        {
            if (this.needsPermission())
            {
                storageReady=false;
                ToastUtil.show(this,"没有开启存储权限，排盘记录不可用");
                this.finish();
            } else {
                // The settings screen returned with access granted, so any prompt still on screen
                // is closed before the list loads.
                if (permissionDialog!=null&&permissionDialog.isShowing())
                    permissionDialog.dismiss();
                initList();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pphistory_list_form);
        ImageView close=(ImageView)this.findViewById(R.id.userlist_title_back_iv);
        queryPanel=(LinearLayout)this.findViewById(R.id.user_collection_query_ll);
        queryNoteText=(TextView)this.findViewById(R.id.user_collection_query_note_tv);
        startTimeText=(TextView)this.findViewById(R.id.user_collection_query_start_t_tv);
        endTimeText=(TextView)this.findViewById(R.id.user_collection_query_end_t_tv);
        queryPanel.setVisibility(View.GONE);
        TextView doQuery=(TextView)this.findViewById(R.id.user_collection_query_go_tv);
        TextView clearHistory=(TextView)this.findViewById(R.id.pp_history_clear_btn_tv);
        historyList=(ListView)this.findViewById(R.id.userlist_userlist_lv);
        TextView tv=

                (TextView)findViewById(R.id.user_collection_use_note_tv);
        tv.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        PPHistoryListForm.openNoteForm(PPHistoryListForm.this);
                    }
                });

        clearHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PPHistoryListForm.confirmClear(PPHistoryListForm.this);
            }
        });
        this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions below items.size() are records. The one position past them exists only
                // while the adapter reports more rows, and it acts as the "more" button.
                if (position<PPHistoryListForm.this.items.size())
                {
                    HistoryItem item=PPHistoryListForm.this.items.get(position);
                    if (AppFlags.isValidRecord(item.code))
                    {
                        // Both AppFlags switches are cleared before the viewer opens, so it starts
                        // in its default ordering.
                        AppFlags.reverseFlag=false;
                        AppFlags.sortFlag=false;
                        Intent intent=new Intent(PPHistoryListForm.this,ShowLiuYaoForm.class);
                        PPHistoryListForm.this.startActivity(intent);
                    }
                }
                else
                {
                    // the last row loads the next page
                    if (PPHistoryListForm.this.loading==false)
                    {
                        // With pageIndex at 0 and pageSize 20, the first click sets pageIndex to
                        // 1, and queryHistory then asks for rows 21 to 40.
                        PPHistoryListForm.this.loading=true;
                        PPHistoryListForm.this.pageIndex++;
                        boolean updated=false;
                        ArrayList<HistoryItem> list=PPHistoryListForm.this.queryHistory();
                        if (list!=null)
                        {
                            PPHistoryListForm.this.items.addAll(list);
                            // A short page means the table has no further rows, so the "more" row
                            // is dropped.
                            if (list.size()<PPHistoryListForm.this.pageSize)
                                adapter.setMoreAvailable(false);
                            updated=true;
                        }

                        if (updated)
                            adapter.notifyDataSetChanged();
                        else
                            PPHistoryListForm.this.pageIndex--;// reset pageIndex

                        PPHistoryListForm.this.loading=false;
                    }
                }
            }
        });
        queryNoteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the panel starts a fresh query: the range fields and whereClause are
                // cleared, but the rows already shown stay until a query runs.
                if (PPHistoryListForm.this.queryVisible==false) {
                    PPHistoryListForm.this.queryPanel.setVisibility(View.VISIBLE);
                    PPHistoryListForm.this.queryVisible=true;
                    PPHistoryListForm.this.queryNoteText.setText("   收起   ");
                    PPHistoryListForm.this.resetQueryRange();
                    PPHistoryListForm.this.startTimeText.setText("");
                    PPHistoryListForm.this.endTimeText.setText("");
                    PPHistoryListForm.this.whereClause="";
                }
                else{
                    // Collapsing only hides the panel. The current whereClause and filtered rows
                    // are kept, so "more" keeps paging the same filter.
                    PPHistoryListForm.this.queryPanel.setVisibility(View.GONE);
                    PPHistoryListForm.this.queryVisible=false;
                    PPHistoryListForm.this.queryNoteText.setText("   查询   ");
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PPHistoryListForm.closeForm(PPHistoryListForm.this);
            }
        });
        this.startTimeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Once a start date is set, the picker reopens on it. Otherwise it opens on
                // pickerYear/Month/Day, which is today after resetQueryRange, or the last date a
                // picker loaded.
                if (PPHistoryListForm.this.startYear!=0)
                {
                    PPHistoryListForm.this.pickerYear=PPHistoryListForm.this.startYear;
                    PPHistoryListForm.this.pickerMonth=PPHistoryListForm.this.startMonth-1;// 月份从0开始
                    PPHistoryListForm.this.pickerDay=PPHistoryListForm.this.startDay;
                }
                // PPHistoryStartDateListener receives the picked start date. The end picker below
                // uses PPHistoryDateSetListener.
                new DatePickerDialog(PPHistoryListForm.this, new PPHistoryStartDateListener(PPHistoryListForm.this), PPHistoryListForm.this.pickerYear, PPHistoryListForm.this.pickerMonth, PPHistoryListForm.this.pickerDay).show();

            }
        });
        this.endTimeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PPHistoryListForm.this.endYear!=0)
                {
                    PPHistoryListForm.this.pickerYear=PPHistoryListForm.this.endYear;
                    PPHistoryListForm.this.pickerMonth=PPHistoryListForm.this.endMonth-1;// 月份从0开始
                    PPHistoryListForm.this.pickerDay=PPHistoryListForm.this.endDay;
                }
                new DatePickerDialog(PPHistoryListForm.this, new PPHistoryDateSetListener(PPHistoryListForm.this), PPHistoryListForm.this.pickerYear, PPHistoryListForm.this.pickerMonth, PPHistoryListForm.this.pickerDay).show();
            }
        });
        doQuery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            PPHistoryListForm.queryRecords(PPHistoryListForm.this);
            }
        });

        // Starts with no range chosen and the pickers set to today, the same state that opening
        // the query panel produces.
        this.resetQueryRange();
        this.startTimeText.setText("");
        this.endTimeText.setText("");

        storageReady=false;
        // Labels go in the same order as storagePermissions: write first, then read.
        this.permissionLabels.clear();
        permissionLabels.add("访问外部存储");
        permissionLabels.add("读外部权限");
        // From API 23 up, loading waits for the user's answer to a prompt. The positive buttons
        // lead to the settings screen or a runtime request, which come back through
        // onActivityResult or onRequestPermissionsResult, and both call initList on success.
        if (this.needsPermission())
        {
            // From API 30 the prompt asks for all-files access. For API 23 to 29 it lists the
            // denied runtime permissions held in permissionMessage.
            if (Build.VERSION.SDK_INT>=30)
            {
                String msg="";
                msg +="存储权限\n\n";
                msg +="以读取本地排盘记录，否则，您将将无法保存排盘记录";

                permissionDialog= new AlertDialog.Builder(this)
                        .setTitle("请开启权限：")
                        .setMessage(msg)
                        .setPositiveButton("立即开启",new PPHistoryManageFilesListener(this))
                        .setNegativeButton("取消",new PPHistoryRequestCancelListener(this))
                        .show();
            }
            else if (Build.VERSION.SDK_INT>=23) {
                String msg="";
                msg +=this.permissionMessage+"\n\n";
                msg +="以读取本地排盘记录，否则，您将将无法保存排盘记录";

                new AlertDialog.Builder(this)
                        .setTitle("请开启权限：")
                        .setMessage(msg)
                        .setPositiveButton("立即开启",new PPHistoryPermissionListener(this))
                        .setNegativeButton("取消",new PPHistoryRequestCancelListener(this))
                        .show();
            }
        }
        else
            initList();
    }

    /**
     * Ensures the storage folders exist, builds a new adapter and loads page 0. The adapter is
     * attached to the ListView only when the first page returned rows; otherwise only a toast
     * appears.
     */
    public final void initList()
    {
        storageReady=true;
        StoragePaths paths=new StoragePaths();
        paths.ensureDirs();

        if (storageReady)
        {
            adapter=new HistoryAdapter(this);
            if (this.loadFirstPage())
            {
                this.historyList.setAdapter(adapter);
                if (this.items.size()<1)
                    Toast.makeText(PPHistoryListForm.this, "无排盘记录", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(PPHistoryListForm.this, "暂无排盘记录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes every row of the history table and closes the activity. The toast and finish happen
     * even when the database did not open.
     */
    public static void clearAllHistory(PPHistoryListForm form)
    {
        HistoryDatabase db=new HistoryDatabase();
        if (db.isOpen())
        {
            db.db.execSQL("delete from "+db.tableName);
            db.db.close();
        }
        Toast.makeText(form, "已清除", Toast.LENGTH_SHORT).show();
        form.finish();
    }

    /**
     * Decline path for the permission prompts: the list cannot work without storage, so the screen
     * closes.
     */
    public static void onStorageDenied(PPHistoryListForm form)
    {
        form.storageReady=false;
        ToastUtil.show(form,"没有开启存储权限，排盘记录不可用");
        form.finish();
    }

    /**
     * On API 30 and up, opens the all-files access screen. On API 23 to 29, opens this app's
     * details page by package name. Below 23 it does nothing.
     */
    public static void openPermissionSettings(PPHistoryListForm form)
    {
        if (Build.VERSION.SDK_INT>=30)
        {
            form.startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 123);
        }
        else if (Build.VERSION.SDK_INT>=23)
        {
            Intent intent=new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", form.getPackageName(), null));
            form.startActivityForResult(intent, 123);
        }
    }

    public static void closeForm(PPHistoryListForm form)
    {
        form.finish();
    }

    /**
     * Config.defaultText is set before NoteForm starts so that it can read which note to show.
     */
    public static void openNoteForm(PPHistoryListForm form) {
        Config.defaultText="pp_history";
        Intent intent=new Intent(form,NoteForm.class);
        form.startActivity(intent);
    }

    /**
     * Asks before wiping the table. Only the positive button's listener leads to the delete.
     */
    public static void confirmClear(PPHistoryListForm form)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(form);
        builder.setMessage("清除所有排盘记录？").setPositiveButton("确定", new PPHistoryClearAllListener(form)).setNegativeButton("取消", new PPHistoryNoOpListener(form));
        builder.show();
    }

    /**
     * Turns the chosen dates into epoch-millisecond bounds on h_time and reloads page 0 with that
     * filter.
     */
    public static void queryRecords(PPHistoryListForm form)
    {
        Log.v("test","query click");
        form.whereClause="";
        long startTime=0;
        if (form.startYear!=0)
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getDefault());

            // The start bound is 00:00:01 of the chosen day and the end bound is
            // 23:59:59.999, both in the device's zone as the rows show their times. Records in the
            // first second of the start day fall outside the range. startMonth and endMonth are
            // 1-based here.
            String dstr=form.startYear+"-"+form.startMonth+"-"+form.startDay+" 0:0:01";
            try {
                startTime = format.parse(dstr).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long endTime=0;
        if (form.endYear!=0)
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getDefault());

            String dstr=form.endYear+"-"+form.endMonth+"-"+form.endDay+" 23:59:59";
            try {
                endTime = format.parse(dstr).getTime()+999;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Both ends must be set and must have parsed. If either is missing, nothing reloads and
        // whereClause stays empty, so later paging reads all rows.
        if (startTime!=0&&endTime!=0)
        {
            form.whereClause="where h_time>="+startTime+" and h_time <="+endTime;
            // A false result means queryHistory found nothing, so items is empty here and the "no
            // matching records" toast appears in the else branch.
            if (form.loadFirstPage())
            {
                if (form.items.size()<1)
                {
                    Toast.makeText(form, "无符合条件的排盘记录", Toast.LENGTH_SHORT).show();
                    form.adapter.setMoreAvailable(false);
                }
            }
            else
            {
                if (form.items.size()<form.pageSize)
                    form.adapter.setMoreAvailable(false);
                if (form.items.size()<1)
                {
                    Toast.makeText(form, "无符合条件的排盘记录", Toast.LENGTH_SHORT).show();
                    form.adapter.setMoreAvailable(false);
                }
            }
            // The adapter must be told to redraw because items and moreAvailable both changed.
            form.adapter.notifyDataSetChanged();
            Log.v("test","query "+form.whereClause);
        }

    }

    /**
     * Deletes the record whose h_id equals selectedId, then drops the row at selectedPosition from
     * the in-memory list.
     */
    public static void deleteSelected(PPHistoryListForm form)
    {
        HistoryDatabase db=new HistoryDatabase();
        String where="h_id="+form.selectedId;
        String table=db.tableName;
        SQLiteDatabase database=db.db;
        int deleted=-1;
        if (database!=null)
        {
            try {
                deleted=database.delete(table, where, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
        // delete returns the number of rows removed, and -1 means it was never attempted. The list
        // changes only after a real delete, and only while the stored position is still in range.
        if (deleted>0&&form.selectedPosition<form.items.size())
        {
            form.items.remove(form.selectedPosition);
            form.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both range ends to the "unset" value 0 and sets the picker date to the current local
     * date.
     */
    public final void resetQueryRange()
    {
        this.startYear=0;
        this.startMonth=0;
        this.startDay=0;
        this.endYear=0;
        this.endMonth=0;
        this.endDay=0;
        Time t=new Time();
        t.setToNow(); // 取得系统时间
        this.pickerYear = t.year;
        // Time.month is 0-based, matching what DatePickerDialog expects, so it is stored without
        // adjustment.
        this.pickerMonth = t.month;
        this.pickerDay = t.monthDay;
    }

    /**
     * Reads one page using whereClause, ordered by h_time descending. It returns null when the
     * query fails or yields no rows, and a non-empty list otherwise. The database is closed on
     * every path.
     */
    public final ArrayList<HistoryItem> queryHistory() {
        HistoryDatabase db=new HistoryDatabase();
        ArrayList<HistoryItem> items=new ArrayList<HistoryItem>();

        Cursor c = null;
        final int start = pageIndex*pageSize;
        final int count = pageSize;
        String sql="select * from "+db.tableName+" "+this.whereClause+" order by h_time desc";
        // SQLite "limit offset,count": with pageIndex 2 and pageSize 20 this reads "limit 40,20",
        // the 41st to 60th newest rows.
        sql +=" limit "+start+","+count;
        try
        {
            c = db.db.rawQuery(sql, null);
        }
        catch (Exception e)
        {
            // fall to next statement
            e.printStackTrace();
        }
        // A failed rawQuery leaves c null. The exception was already printed, and the caller sees
        // the same null as for an empty page.
        if (c == null)
        {
            db.close();
            return null;
        }
        if (c.getCount() == 0) {
            c.close();
            db.close();
            return null;
        }
        while ( c.moveToNext()) {
            HistoryItem item=new HistoryItem();
            // Columns are read by position from "select *", so the table must list id, remark,
            // code and time first, in that order.
            item.id=c.getInt(0);
            item.remark=c.getString(1);
            item.code=c.getString(2);
            item.time=c.getLong(3);
            items.add(item);
        }
        c.close();
        db.close();
        return items;
    }

    /**
     * Restarts paging at page 0 and replaces items. It returns true only when at least one row was
     * found. The adapter must already exist, since its flag is set first.
     */
    public final boolean loadFirstPage()
    {
        // set mores available
        boolean ok = false;
        pageIndex=0;
        this.items.clear();
        // The "more" row is assumed until a page shorter than pageSize proves the end. For
        // example, 7 rows with pageSize 20 turn it off.
        adapter.setMoreAvailable(true);
        ArrayList<HistoryItem> list=this.queryHistory();
        if (list!=null)
        {
            PPHistoryListForm.this.items.addAll(list);
            if (list.size()<PPHistoryListForm.this.pageSize)
                adapter.setMoreAvailable(false);
            ok = true;
        }
        return ok;
    }

    /**
     * Reports whether storage access is still missing. On API 23 to 29 it also refills
     * deniedPermissions and permissionMessage as a side effect, one label line per denied
     * permission.
     */
    public final boolean needsPermission()
    {
        // On API 30 and above the check is all-files access. Below API 23 this method always
        // returns false, so onCreate goes straight to initList.
        if (Build.VERSION.SDK_INT>=30)
        {
            if (!Environment.isExternalStorageManager())
                return true;
        }
        else if (Build.VERSION.SDK_INT>=23) {
            this.permissionMessage="";
            this.deniedPermissions.clear();
            int index=0;
            for(String s:this.storagePermissions)
            {
                if(ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    this.deniedPermissions.add(s);
                    // If only the read permission is denied, index is 1 and the message becomes
                    // the second label followed by a newline.
                    this.permissionMessage=this.permissionMessage+permissionLabels.get(index)+"\n";
                }
                index++;
            }
            if (this.deniedPermissions.size()>0)
                return true;

        }
        return false;
    }

    /**
     * One history row. time is epoch milliseconds, which is both compared against the query bounds
     * and formatted for display.
     */
    public class HistoryItem
    {
        public int id=0;
        public String remark="";
        public String code="";
        public long time=0;
        public HistoryItem()
        {

        }
    }

    /**
     * Renders items plus one extra "more" row while moreAvailable is true. Row data is read
     * straight from the outer form's list rather than from getItem.
     */
    public class HistoryAdapter extends BaseAdapter {
        public boolean moreAvailable=true;
        public Activity activity = null;

        public HistoryAdapter(Activity a) {
            this.activity = a;
        }

        public void setMoreAvailable(boolean more)
        {
            Log.v("test","setMore false");
            this.moreAvailable=more;
        }

        /**
         * With 20 items and more available, this returns 21, and position 20 is the "more" row
         * that onItemClick treats as a page request.
         */
        public int getCount() {
            int result = 0;
            if (PPHistoryListForm.this.items==null)
            {
                result = 0;
            }
            else
            {
                result = PPHistoryListForm.this.items.size();
                // add one for more record row if required
                if (this.moreAvailable)
                    result +=1;
            }
            return result;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }



        /**
         * Inflates a fresh row on every call and ignores convertView. Record rows show the remark,
         * the time and a delete control, and the last position shows the "more" note.
         */
        public View getView(int index, View convertView, ViewGroup parent) {
            View rowView = null;

            if (index<PPHistoryListForm.this.items.size())
            {
                LayoutInflater l = this.activity.getLayoutInflater();

                rowView = l.inflate(R.layout.history_list_item,null);
                TextView bzTV=(TextView) rowView.findViewById(R.id.history_list_item_bz_str_tv);
                TextView timeTV=(TextView) rowView.findViewById(R.id.history_list_item_pp_time_tv);
                TextView deleteTV=(TextView) rowView.findViewById(R.id.history_list_item_delete_tv);
                HistoryItem item= PPHistoryListForm.this.items.get(index);
                Date d=new Date(item.time);
                // The time is shown in the device's default zone, in which queryRecords builds its
                // bounds.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time="排盘时间:";
                time +=f.format(d);
                String bz=item.remark;
                // A remark is shown only when it has at least two characters; shorter ones leave
                // the layout's default text.
                if (bz!=null&&bz.length()>1)
                    bzTV.setText(item.remark);
                timeTV.setText(time);
                int id=item.id;
                // The listener gets this row's list index and database id, the two values
                // deleteSelected later uses through selectedPosition and selectedId.
                deleteTV.setOnClickListener(new PPHistoryDeleteListener(this, index,id));
            }
            else
            {
                LayoutInflater li = PPHistoryListForm.this.getLayoutInflater();
                LinearLayout listItem= (LinearLayout)li.inflate(R.layout.list_more_note_item,null);
                TextView noteTV=(TextView)listItem.findViewById(R.id.list_more_note_tv);
                // The trailing row shows "加载..." while a page is loading and "更多" otherwise.
                noteTV.setText(PPHistoryListForm.this.loading?"加载...":"更多");
                rowView=listItem;
            }
            return rowView;
        }

    }

}
