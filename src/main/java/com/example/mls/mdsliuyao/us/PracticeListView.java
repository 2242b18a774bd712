/*
 * Pages through practice exercises from the QueryAPracticeLy service by filling in the
 * PagedListActivity hooks. initViews sets the title and the query address, parseItems turns a JSON
 * reply into PracticeItem objects, getItemView renders one of them, and onItemSelected opens
 * PracticeShow for the tapped one. A menu icon in the title bar opens a bottom menu whose entries
 * lead to two history screens and to PracticeInput. Each entry proceeds only when
 * LoginManager.requireLogin returns true, and PracticeInput also needs MemberAuth.checkWriteAuth
 * to return true.
 */
package com.example.mls.mdsliuyao.us;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.garrovia.PracticeBottomMenu;
import app.garrovia.PracticeItem;
import app.net.MemberAuth;
import app.net.LoginManager;
import app.net.PagedListActivity;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeListView extends PagedListActivity {

    /**
     * Replaced by a new menu each time showMenu runs.
     */
    public PracticeBottomMenu popupMenu ;

    public static void openDtHistory( PracticeListView activity ) {

        // The history screen opens only when requireLogin returns true.
        if( LoginManager.requireLogin(activity) ) {

            activity.startActivity(new Intent( activity , PracticeHistory.class) );

        }

    }

    public static void openCtHistory( PracticeListView activity ) {

        if( LoginManager.requireLogin(activity) ) {

            activity.startActivity(new Intent( activity , PracticeCtHistory.class) );

        }

    }

    public static void openPracticeInput( PracticeListView activity ) {

        if( LoginManager.requireLogin(activity) == true ) {

            // Both the login check and the write-permission check must pass before the input
            // screen opens.
            if(MemberAuth.checkWriteAuth(activity) == true ) {

                activity.startActivity(new Intent(activity, PracticeInput.class));

            }

        }

    }

    public View.OnClickListener menuClickListener = new View.OnClickListener()
    {
        public void onClick(View v) {

            // Dispatches on the tapped menu entry's view id; any other id does nothing.
            switch(v.getId() )
            {
                case R.id.practice_bottom_dt_history_ll:

                    PracticeListView.openDtHistory( PracticeListView.this );

                    break;

                case R.id.practice_bottom_ct_history_ll:

                    PracticeListView.openCtHistory( PracticeListView.this );

                    break;

                case R.id.practice_bottom_to_ct_ll:

                    PracticeListView.openPracticeInput( PracticeListView.this );

                    break;

            }

        }

    };

    @Override
    public View getItemView(Object item, int pos) {

        // Inflates a new row for every call instead of reusing one.
        LinearLayout rl = (LinearLayout) getLayoutInflater().inflate(R.layout.practice_list_item, null);

        TextView titleTv = (TextView) rl.findViewById(R.id.practice_list_item_title_tv);

        TextView lyTv = (TextView) rl.findViewById(R.id.practice_list_item_bz_tv);

        TextView endTimeTv = (TextView) rl.findViewById(R.id.practice_list_item_time_tv);

        TextView plCountTv = (TextView) rl.findViewById(R.id.practice_list_item_pl_tv);

        TextView stateTv = (TextView) rl.findViewById(R.id.practice_list_item_state_tv);

        PracticeItem practice = (PracticeItem) item;

        String title = practice.title;

        // Titles longer than 10 characters are cut; a 12-character title shows its first 10
        // followed by "...".
        if( title.length() > 10 ) {

            title =  title.substring(0, 10) + "...";
        }

        titleTv.setText(title);

        lyTv.setText(practice.ly);

        String end_time = "" ;

        // endTime is taken as milliseconds since the epoch and formatted in the device's time
        // zone.
        Date date = new Date( practice.endTime );

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String createTime = sdf.format(date);

        StringBuilder builder = new StringBuilder();
        builder.append("截止时间:");
        builder.append(createTime);

        end_time = builder.toString();

        // State 1 shows as ongoing and 2 as finished in grey; any other value leaves the layout's
        // default text.
        if( practice.state == 1 ) {

            stateTv.setText("答题中");
        }

        if( practice.state == 2 ) {

            stateTv.setText("结题");

            stateTv.setTextColor(Color.rgb(128, 128, 128));
        }

        builder = new StringBuilder();

        // The count is turned into a String first, because TextView.setText(int) would treat the
        // number as a resource id.
        builder.append( practice.plCount );

        plCountTv.setText( builder.toString() );

        endTimeTv.setText(end_time);

        return rl;

    }

    @Override
    public ArrayList<Object> parseItems(String result)
    {
        // 显示结果
        Log.v("test", "initViewByString:" + result);

        ArrayList<Object> paList = new ArrayList<Object>();

        JSONObject jo = null;

        int r_code;

        try {

            jo = new JSONObject(result);

            // A non-zero r_code goes to LoginManager.handleAccountStatus and the page yields null
            // instead of items.
            r_code = jo.getInt("r_code");

            if (r_code != 0) {

                LoginManager.handleAccountStatus(r_code, PracticeListView.this);

                return null ;
            }

            // Every field but p_pl is required, so one missing key makes the whole page return
            // null through the catch; a missing p_pl becomes 0.
            JSONArray ja = jo.getJSONArray("r_page");

            for (int i = 0; i < ja.length(); i++) {

                jo = (JSONObject) ja.get(i);

                PracticeItem p = new PracticeItem();
                p.id = jo.getInt("p_id") ;
                p.userId = jo.getString("u_id");
                p.title = jo.getString("p_title");
                p.ly = jo.getString("p_ly");
                p.inputTime = jo.getLong("p_i_time" );
                p.endTime = jo.getLong("p_e_time");
                p.state = jo.getInt("p_flag");
                //可选字段：
                p.plCount = jo.optInt("p_pl");

                paList.add(p);
            }


            return paList ;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null ;
    }

    @Override
    public void onItemSelected(Object item, int pos) {

        PracticeItem practice = (PracticeItem) item;

        int p_id = practice.id;

        // PracticeShow gets the practice id and its owner's id as extras.
        Intent intent = new Intent( PracticeListView.this , PracticeShow.class);

        intent.putExtra("p_id", p_id);
        intent.putExtra("u_id", practice.userId);

        startActivity(intent);
    }

    @Override
    public void initViews() {

        titleView.setText("休闲练习");
        // The query address is built from the store's base URL here.
        useBaseUrl = false;

        url = store.baseUrl + "/bzpp/user/ly/QueryAPracticeLy";

        // The title bar's menu icon opens the bottom menu.
        View moreIv = findViewById(R.id.share_sample_list_view_more_iv);
        moreIv.setVisibility(View.VISIBLE);
        moreIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    public void showMenu() {

        popupMenu = new PracticeBottomMenu( PracticeListView.this,
                menuClickListener);

        // Anchors the popup to the first child of the content view and shows it at the bottom
        // center.
        View localView = ((ViewGroup) popupMenu.activity.findViewById(android.R.id.content)).getChildAt(0);

        popupMenu.popupWindow.showAtLocation(localView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Adds nothing to the base class's onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
