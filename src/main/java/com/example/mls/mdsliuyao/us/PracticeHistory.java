/*
 * Lists, page by page, the current user's practice attempts from the QueryPracticeHistoryLy
 * endpoint, using the same PagedListActivity hooks as PracticeCtHistory. initViews sets the title,
 * URL and u_id parameter, parseItems builds PracticeItem objects from r_page, getItemView renders
 * each row, and onItemSelected opens PracticeShow. Rows show the answer time u_a_t, and no row is
 * removed on resume.
 */
package com.example.mls.mdsliuyao.us;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.LoginManager;
import app.net.PagedListActivity;
import app.garrovia.PracticeItem;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeHistory extends PagedListActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        titleView.setText("练习记录");

        useBaseUrl = false;
        extraParams = "u_id=" + LoginManager.userId;
        this.url = this.store.baseUrl + "/bzpp/user/ly/QueryPracticeHistoryLy";

    }


    @Override
    public View getItemView(Object item, int index) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.practice_list_item,null);
        TextView title = (TextView) layout.findViewById(R.id.practice_list_item_title_tv);
        TextView meaning =  (TextView) layout.findViewById(R.id.practice_list_item_bz_tv);
        TextView time = (TextView) layout.findViewById(R.id.practice_list_item_time_tv);
        TextView shenhe = (TextView) layout.findViewById(R.id.practice_list_item_state_tv);

        PracticeItem practiceItem = (PracticeItem) item;
        String titleText = practiceItem.title;
        // A title over 10 characters is cut: 12 characters become the first 10 plus "...".
        if (practiceItem.title.length() > 10) {
            titleText = practiceItem.title.substring(0, 10) + "...";
        }
        title.setText(titleText);
        meaning.setText(practiceItem.ly);

        // uaTime comes from u_a_t in milliseconds and is shown to the second after the label.
        Date date = new Date(practiceItem.uaTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString =  "练习时间:" + dateFormat.format(date);
        // state is never set by parseItems, so it keeps whatever default PracticeItem gives it.
        if(practiceItem.state == 1){
            shenhe.setText("答题中");
        }
        time.setText(dateString);
        return layout;
    }

    @Override
    public ArrayList<Object> parseItems(String response) {
        Log.v("test", "initViewByString:" + response);
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            JSONObject rootObj = new JSONObject(response);
            int code = rootObj.getInt("r_code");
            if(code != 0){
                LoginManager.handleAccountStatus(code,this);
                // Returning null here, rather than an empty list, tells the caller the page
                // failed; an empty r_page gives an empty list.
                return null;
            }else{
                JSONArray jsonArray =rootObj. getJSONArray("r_page");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    PracticeItem item = new PracticeItem();
                    item.id = obj.getInt("p_id");
                    item.title = obj.getString("p_title");
                    item.ly = obj.getString("p_ly");
                    // Only id, title, ly and uaTime are filled, each with a throwing getter, so
                    // one entry missing a key makes the whole page return null.
                    item.uaTime = obj.getLong("u_a_t");
                    list.add(item);
                }
                return list;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onItemSelected(Object item, int index) {

        int itemId = ((PracticeItem)item).id;

        // Only p_id is passed, so PracticeShow gets no b_self_practice extra from this list.
        Intent intent = new Intent(this, PracticeShow.class);
        intent.putExtra("p_id", itemId);
        startActivity(intent);
    }


}
