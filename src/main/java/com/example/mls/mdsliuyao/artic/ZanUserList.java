/*
 * Lists the users recorded against one article, whose id comes from the launching intent.
 * initViews sends the id as extraParams. parseItems builds ArticRecord rows from the JSON page,
 * getItemView joins name, time text and floor into one line, and onItemSelected opens UserView for
 * the row's user. If no valid id arrives, only a toast is shown.
 */
package com.example.mls.mdsliuyao.artic;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.net.LoginManager;
import app.net.PagedListActivity;
import app.ui.artic.ArticRecord;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.UserView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

//点赞用户列表
public class ZanUserList extends PagedListActivity {

    /**
     * Holds the article id taken from the intent. It is -1 when the extra is absent.
     */
    public int articId = 0;

    @Override
    public void initViews() {
        titleView.setText("");

        final Intent intent = getIntent(); //获取跳转过来传递的信息
        if(intent!=null){
            articId = intent.getIntExtra("",-1);
        }
        // The URL and parameters are set only for a non-negative id, so a missing extra leaves
        // them unset here.
        if (intent != null && articId >= 0) {
            this.useBaseUrl = false;
            this.extraParams = articId+"";
            this.url = this.store.baseUrl + "";
        }else {
            Toast.makeText(ZanUserList.this, "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View getItemView(Object item, final int position) {
        RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.zan_user_item, null);
        TextView nameTv = (TextView) rl.findViewById(R.id.zan_user_item_name_tv);
        TextView timeTv = (TextView) rl.findViewById(R.id.zan_user_item_time_tv);

        ArticRecord ar = (ArticRecord) item;

        //title显示，一行为一条记录
        String title = ar.userName; //用户名
        String timeText = ar.time;

        // A name longer than 16 characters is cut to its first 15.
        if (title.length() > 16) {
            title = title.substring(0, 15) + "";
        }

        title = title + "";
        title = title + timeText + "";

        // A floor of 0 appends one literal and any other floor appends the other.
        int depth = ar.floor;
        title += ((depth == 0) ? "" : "");

        nameTv.setText(title);

        // The z_time timestamp is shown to the minute, separately from the time text built into
        // the name line.
        Date dt = new Date(ar.timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeTv.setText("" + sdf.format(dt));

        return rl;
    }


    @Override
    public ArrayList<Object> parseItems(String s) {
        Log.v("test", "initViewByString:" + s);
        ArrayList<Object> list = new ArrayList<>();

        try {
            JSONObject jo = new JSONObject(s);
            int code = jo.getInt("r_code");

            // Error handling matches the article list: a non-zero code goes to LoginManager, and
            // both that case and a parse failure return null.
            if (code != 0) {
                LoginManager.handleAccountStatus(code, ZanUserList.this);
                return null;
            }

            JSONArray arr = jo.getJSONArray("r_page");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject one = (JSONObject) arr.get(i);
                ArticRecord ar = new ArticRecord();
                ar.userId = one.getString("");
                ar.timestamp = one.getLong("z_time");
                ar.userName = one.getString("u_name");
                ar.time = one.getString("");

                ar.floor = one.getInt("");
                list.add(ar);
            }

            return list;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public void onItemSelected(Object item, int position) {
        ArticRecord ar = (ArticRecord) item;
        // Rows with a null or empty user id do nothing when tapped.
        if (ar.userId != null && ar.userId.length() >= 1) {
            final Intent intent = new Intent(this, UserView.class);
            intent.putExtra("", ar.userId);

            //告知系统要启动指定的 Activity
            startActivity(intent);
        }
    }
}
