/*
 * Lists, page by page, the practice questions the current user has set, fetched from the
 * QueryPracticeCtHistoryLy endpoint. initViews supplies the title, URL and u_id parameter, and
 * parseItems turns each response into PracticeItem objects. getItemView renders one row per item,
 * and onItemSelected opens PracticeShow flagged as the user's own question. The opened row's index
 * is kept so that onResume can drop that row when AppState.resultCode comes back as 11.
 */
package com.example.mls.mdsliuyao.us;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.LoginManager;
import app.net.AppState;
import app.net.PagedListActivity;
import app.garrovia.PracticeItem;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeCtHistory extends PagedListActivity{
    /**
     * Index of the last row opened. It starts at 0, and onResume removes the row at this index
     * when it sees result code 11.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        titleView.setText("出题记录");

        useBaseUrl = false;
        extraParams = "u_id=" + LoginManager.userId;
        this.url = this.store.baseUrl + "/bzpp/user/ly/QueryPracticeCtHistoryLy";

    }


    @Override
    public void onResume() {
        super.onResume();
        boolean modified = AppState.resultCode == 11;
        if (modified) {
            // The bounds check skips removal if the list no longer has that index; the adapter is
            // refreshed either way.
            if(selectedIndex >= 0 && selectedIndex < items.size()){
                items.remove(selectedIndex);
            }
            refreshAdapter();
            // Clearing the shared code stops the same row from being removed again on the next
            // resume.
            AppState.resultCode = 0;
        }
    }

    @Override
    public View getItemView(Object item, int index) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.practice_list_item,null);
        TextView title = (TextView) layout.findViewById(R.id.practice_list_item_title_tv);
        TextView meaning =  (TextView) layout.findViewById(R.id.practice_list_item_bz_tv);
        TextView time = (TextView) layout.findViewById(R.id.practice_list_item_time_tv);
        TextView pinglun = (TextView) layout.findViewById(R.id.practice_list_item_pl_tv);
        TextView shenhe = (TextView) layout.findViewById(R.id.practice_list_item_state_tv);

        PracticeItem practiceItem = (PracticeItem) item;
        String titleText = practiceItem.title;
        // Long titles are cut: a 12-character title shows its first 10 characters followed by
        // "...".
        if (practiceItem.title.length() > 10) {
            titleText = practiceItem.title.substring(0, 10) + "...";
        }
        title.setText(titleText);
        meaning.setText(practiceItem.ly);

        Date date = new Date(practiceItem.inputTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString =  "出题时间:" + dateFormat.format(date);
        // p_flag values 0 to 3 each map to a review state. Any other value leaves the state view
        // as the layout set it.
        if(practiceItem.state == 0){
            shenhe.setText("未审核");
        }
        if(practiceItem.state == 1){
            shenhe.setText("已审核.答题中");
        }
        if(practiceItem.state == 2){
            shenhe.setText("已审核");
        }
        if(practiceItem.state == 3){
            shenhe.setText("未通过");
        }
        // Concatenating with an empty string passes a CharSequence. Passing the int alone would be
        // taken as a string resource id.
        pinglun.setText(""+practiceItem.plCount);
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
                // null, not an empty list, marks failure. An empty r_page array yields an empty
                // list.
                return null;
            }else{
                JSONArray jsonArray =rootObj. getJSONArray("r_page");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    PracticeItem item = new PracticeItem();
                    item.id = obj.getInt("p_id");
                    item.title = obj.getString("p_title");
                    item.ly = obj.getString("p_ly");
                    item.inputTime = obj.getLong("p_i_time");
                    item.state = obj.getInt("p_flag");
                    // optInt gives 0 when p_pl is absent. The other fields use throwing getters,
                    // so one incomplete entry makes the whole parse return null.
                    item.plCount = obj.optInt("p_pl");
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
        selectedIndex = index;
        int itemId = ((PracticeItem)item).id;

        Intent intent = new Intent(this, PracticeShow.class);
        intent.putExtra("p_id", itemId);
        // b_self_practice marks the question as one this user set. PracticeHistory opens
        // PracticeShow without this extra.
        intent.putExtra("b_self_practice",true);
        startActivity(intent);
    }


}
