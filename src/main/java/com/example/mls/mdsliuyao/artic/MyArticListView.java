/*
 * Shows the logged-in user's articles as a paged list, built by overriding the hooks of
 * PagedListActivity. initViews sets the cache key, request URL and extra parameters. parseItems
 * turns a JSON response into ArticItem objects, getItemView renders one row, and onItemSelected
 * opens ArticShow. State is shared through the static AppState: onResume reads resultCode,
 * selectedIndex and pendingValue to patch the loaded list after another screen returns, then
 * clears resultCode, and onDestroy clears it again.
 */
package com.example.mls.mdsliuyao.artic;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.LoginManager;
import app.net.PagedListActivity;
import app.net.AppState;
import app.ui.artic.ArticItem;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyArticListView extends PagedListActivity {

    @Override
    public void initViews() {
        // A resultCode of 12, left by the previous screen, selects the "myplartic" cache key
        // instead of "myartic", so the two variants cache their pages separately.
        boolean plMode = ( AppState.resultCode == 12 );

        if (plMode) {
            this.cacheKey = "myplartic";
            this.url = this.store.baseUrl + "";

            titleView.setText( "");
        }else {
            this.cacheKey = "myartic";
            this.url = this.store.baseUrl + "";

            titleView.setText("");
        }

        this.useBaseUrl = false;
        // The user id is sent as a string in extraParams rather than being built into the URL.
        this.extraParams = LoginManager.userId + "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting here keeps a leftover code from changing the mode of the next screen that
        // reads AppState.
        AppState.resultCode = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resultCode of 9 patches the row at AppState.selectedIndex in place: its title becomes
        // pendingValue and its time becomes the current time, with no reload from the server.
        boolean itemEdited = ( AppState.resultCode == 9 );
        if (itemEdited) {
            ArticItem item = (ArticItem) getItem(AppState.selectedIndex);
            item.title = AppState.pendingValue;
            item.time = System.currentTimeMillis();

            refreshAdapter();
        }

        // A deletion removes the row only when the index is in range. For example, with 5 items an
        // index of 5 is skipped, but the adapter is still refreshed.
        if (AppState.isItemDeleted()) {
            int idx = AppState.selectedIndex;
            if (idx >= 0 && idx < items.size()) {
                items.remove(idx);
            }
            refreshAdapter();
        }

        // Cleared after both checks so the same edit or deletion is not applied again on the next
        // resume.
        AppState.resultCode = 0;
    }

    @Override
    public View getItemView(Object item, final int position) {
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.artic_list_item, null);
        TextView titleTv = (TextView) ll.findViewById(R.id.artic_list_item_title_tv);
        TextView timeTv = (TextView) ll.findViewById(R.id.artic_list_item_time_tv);
        TextView unameTv = (TextView) ll.findViewById(R.id.artic_list_item_uname_tv);
        TextView plTv = (TextView) ll.findViewById(R.id.artic_list_item_pl_tv);
        TextView zanTv = (TextView) ll.findViewById(R.id.artic_list_item_zan_tv);
        TextView bzTv = (TextView) ll.findViewById(R.id.artic_list_item_bz_tv);

        ArticItem ai = (ArticItem) item;

        String title = ai.title;
        String uname = ai.userName;

        // A title longer than 20 characters keeps only its first 19, then gets the literal
        // appended. A 20-character title is shown unchanged.
        if (title.length() > 20) {
            title = title.substring(0, 19) + "";
        }
        if (uname.length() > 6) {
            uname = uname.substring(0, 5) + "";
        }

        titleTv.setText(title);
        unameTv.setText(uname);

        // ai.time is in epoch milliseconds and is formatted to the second in the device's default
        // time zone.
        Date dt = new Date(ai.time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeTv.setText("" + sdf.format(dt));

        plTv.setText(ai.pl + "");
        zanTv.setText(ai.zan + "");
        bzTv.setText(ai.lyStr);

        return ll;
    }


    @Override
    public ArrayList<Object> parseItems(String s) {
        Log.v("test", "initViewByString:" + s);
        ArrayList<Object> list = new ArrayList<>();

        try {
            JSONObject jo = new JSONObject(s);
            int code = jo.getInt("r_code");

            // A non-zero r_code is handed to LoginManager and yields null. Any parse failure also
            // yields null, while an empty r_page yields an empty list.
            if (code != 0) {
                LoginManager.handleAccountStatus(code, MyArticListView.this);
                return null;
            }

            JSONArray arr = jo.getJSONArray("r_page");
            for (int i = 0; i < arr.length(); i++) {

                JSONObject one = (JSONObject) arr.get(i);
                ArticItem ai = new ArticItem();

                ai.id = one.getInt("");
                ai.title = one.getString("a_title");
                ai.time = one.getLong("");
                ai.zan = one.getInt("");
                ai.pl = one.getInt("");
                ai.lyStr = one.getString("ly_str");

                list.add(ai);
            }

            return list;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onItemSelected(Object item, int position) {
        ArticItem ai = (ArticItem) item;
        int id = ai.id;
        long timestamp = ai.time;

        final Intent intent = new Intent(this, ArticShow.class);

        intent.putExtra("a_index", position);  //序号采用下标
        intent.putExtra("", id);
        intent.putExtra("", timestamp);
        intent.putExtra("", ai.zan);
        intent.putExtra("", ai.pl);

        //告知系统要启动指定的 Activity
        startActivity(intent);
    }
}
