/*
 * Lists the readings the user has bought from a server query and opens each one in the result
 * screen of its kind. onCreate builds an adapter over records and calls startQuery, which hands
 * the query to a background thread. Replies come back to the handler as message codes: 222445 runs
 * showList on resultText, and 111334 runs showFailure. showList rebuilds records from the JSON and
 * refreshes the adapter. A row click passes its record to openRecord through static CsSettings
 * fields.
 */
package com.example.mls.mdsliuyao.cs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.CsListQueryThread;
import app.calendar.CsListShowFormDialogListener;
import app.calendar.CsSettings;
import app.net.LoginManager;
import app.net.ServerApi;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的测算: the readings the user has bought, as the server lists them. A row opens the result
 * screen of its kind with the record's id ("old").
 */
public class CsListShowForm extends Activity {

    /** One bought reading. */
    public static class CsRecord {
        public int id;
        public String type = "";
        public String name = "";
        public String time = "";
    }

    public ServerApi server;
    public String resultText = null;
    /**
     * showList rebuilds this list in place and the adapter reads it directly, so it changes only
     * on the main thread and is always followed by notifyDataSetChanged.
     */
    public List<CsRecord> records = new ArrayList<CsRecord>();
    public ListView listView;
    public TextView emptyText;
    public BaseAdapter adapter;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // showList expects resultText to hold the reply before the 222445 message arrives; any
            // other code is ignored.
            if (msg.what == 222445) showList(CsListShowForm.this);
            if (msg.what == 111334) showFailure(CsListShowForm.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_list_show_form);
        server = new ServerApi(this);

        listView = (ListView) findViewById(R.id.cs_list_lv);
        emptyText = (TextView) findViewById(R.id.cs_list_empty_tv);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return records.size();
            }

            @Override
            public Object getItem(int position) {
                return records.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The record's server id doubles as the row id.
                return records.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the row view the ListView hands back and inflates only when there is
                // none.
                View v = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.cs_list_item, parent, false);
                CsRecord r = records.get(position);
                ((TextView) v.findViewById(R.id.cs_list_item_name_tv)).setText(r.name);
                ((TextView) v.findViewById(R.id.cs_list_item_type_tv)).setText(typeName(r.type));
                ((TextView) v.findViewById(R.id.cs_list_item_time_tv)).setText(r.time);
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecord(CsListShowForm.this, records.get(position));
            }
        });
        findViewById(R.id.cs_list_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The query starts on every creation of the screen.
        startQuery(this);
    }

    public static void startQuery(CsListShowForm form) {
        // A null query is treated as no usable login: LoginManager gets status 5 and the screen
        // closes without sending a request.
        String query = form.server.getAdcQuery();
        if (query == null) {
            LoginManager.handleAccountStatus(5, form);
            form.finish();
            return;
        }
        // The thread is given the form itself, which is how results reach resultText and the
        // handler.
        new CsListQueryThread(form, form.server.getCsListUrl(), query).start();
    }

    /** The retry of the failure dialog. */
    public static void onDialogConfirm(CsListShowForm form) {
        startQuery(form);
    }

    /**
     * Maps the four known kinds to labels; anything else is returned unchanged, e.g. "xyz" shows
     * as "xyz".
     */
    public static String typeName(String type) {
        if (type.equals("basic")) return "基本测算";
        if (type.equals("twoyear")) return "今明两年运势";
        if (type.equals("oneluck")) return "阶段运势";
        if (type.equals("mrecent")) return "近年婚恋";
        return type;
    }

    public static void showList(CsListShowForm form) {
        try {
            JSONObject json = new JSONObject(form.resultText);
            int rCode = json.getInt("r_code");
            // Any non-zero r_code closes the screen. LoginManager handles the code first, and the
            // generic error toast shows only when it does not.
            if (rCode != 0) {
                if (!LoginManager.handleAccountStatus(rCode, form)) ToastUtil.show(form, "数据错误");
                form.finish();
                return;
            }
            // Cleared only after r_code passes, so a retry replaces the rows instead of appending
            // to them.
            form.records.clear();
            JSONArray list = json.getJSONArray("cs_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                CsRecord r = new CsRecord();
                r.id = o.getInt("cs_id");
                // a WeChat order carries the pay route on its type
                r.type = o.getString("cs_lx").replace("_wxpay_ly", "");
                r.name = o.getString("u_name");
                r.time = o.getString("cs_time");
                form.records.add(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(form, "数据错误");
            form.finish();
            return;
        }
        // The empty hint shows only when the server list had no rows.
        form.emptyText.setVisibility(form.records.isEmpty() ? View.VISIBLE : View.GONE);
        form.adapter.notifyDataSetChanged();
    }

    public static void showFailure(final CsListShowForm form) {
        new AlertDialog.Builder(form).setMessage("网络异常，是否重试？")
                .setPositiveButton("重试", new CsListShowFormDialogListener(form))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        form.finish();
                    }
                })
                .show();
    }

    public static void openRecord(CsListShowForm form, CsRecord r) {
        Class<?> page = null;
        if (r.type.equals("basic")) page = AnalysizeShowForm.class;
        if (r.type.equals("twoyear")) page = ShowTwoYear.class;
        if (r.type.equals("oneluck")) page = ShowOneLuck.class;
        if (r.type.equals("mrecent")) page = ShowRecentMarriage.class;
        // A record of an unknown kind does nothing on click.
        if (page == null) return;
        // The target screen gets the record through these static fields rather than intent extras,
        // so they are set before startActivity; mode carries the record id.
        CsSettings.lastOutput = "old";
        CsSettings.mode = r.id;
        form.startActivity(new Intent(form, page));
    }
}
