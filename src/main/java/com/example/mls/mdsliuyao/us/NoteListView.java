package com.example.mls.mdsliuyao.us;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.LoginManager;
import app.net.PagedListActivity;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the system notes one page at a time, newest first as the server returns them. Opened from
 * the personal centre without a login; a row opens NoteShow with the note's id in "n_id".
 */
public class NoteListView extends PagedListActivity {

    /** One row: the note's id, title and time (epoch ms). */
    public static class NoteRow {
        public int id = 0;
        public String title = "";
        public long time = 0;
    }

    @Override
    public void initViews() {
        titleView.setText("系统通知");

        useBaseUrl = false;
        extraParams = "";
        url = store.getSysNoteListUrl();
    }

    @Override
    public View getItemView(Object item, int index) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.note_list_item, null);
        TextView title = (TextView) layout.findViewById(R.id.note_list_item_title_tv);
        TextView time = (TextView) layout.findViewById(R.id.note_list_item_time_tv);

        NoteRow row = (NoteRow) item;
        String titleText = row.title;
        // Titles over 20 characters keep 19 and gain "...", as in the other lists.
        if (titleText.length() > 20) {
            titleText = titleText.substring(0, 19) + "...";
        }
        title.setText(titleText);
        // The date is formatted from epoch ms in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        time.setText(sdf.format(new Date(row.time)));
        return layout;
    }

    @Override
    public ArrayList<Object> parseItems(String response) {
        Log.v("test", "noteList:" + response);
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            JSONObject rootObj = new JSONObject(response);
            int code = rootObj.getInt("r_code");
            if (code != 0) {
                // Every non-zero code is passed to LoginManager. Its answer is not used here.
                LoginManager.handleAccountStatus(code, this);
                // An error code and a parse failure both return null: the list is left as it was.
                return null;
            }
            JSONArray jsonArray = rootObj.getJSONArray("r_page");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                NoteRow row = new NoteRow();
                // The strict getters throw on a missing field, so one bad row drops the whole page
                // and null is returned.
                row.id = obj.getInt("id");
                row.title = obj.getString("title");
                row.time = obj.getLong("t");
                list.add(row);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onItemSelected(Object item, int index) {
        Intent intent = new Intent(this, NoteShow.class);
        // The id is passed as an int extra under "n_id".
        intent.putExtra("n_id", ((NoteRow) item).id);
        startActivity(intent);
    }
}
