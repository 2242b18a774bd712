package com.example.mls.mdsliuyao.Xl;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.PageInfo;
import app.model.SessionState;
import app.net.LoginManager;
import app.net.PagedListActivity;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One class serves both the top list and the sublists; SessionState.mode picks which endpoint
 * initViews queries.
 */
public class XlListView extends PagedListActivity {

    @Override
    public void onItemSelected(Object obj,int ix){
        PageInfo pageInfo =(PageInfo)obj;

        SessionState.title= pageInfo.title;
        // folderFlag holds the server's "xl_f" flag: 1 opens a sublist, 0 opens a single document,
        // and other values do nothing.
        if (pageInfo.folderFlag==1) {
            //跳转到子目录
            SessionState.mode=1;
            // For a sublist, parentId carries the parent item's id, which initViews sends as
            // xl_title_p.
            SessionState.parentId= pageInfo.id;
            startActivity(new Intent(this,XlListView.class));
        }
        if (pageInfo.folderFlag==0) {
            //跳转到单篇文档
            SessionState.mode=0;
            SessionState.docId= pageInfo.id;
            startActivity(new Intent(this,ShowSingleXlDoc.class));
        }
    }

    @Override
    public void initViews(){
        // The mode is taken once and set back to 0 here: only a folder row sets it to 1 just
        // before it opens its sublist, so every other entry (personal centre, main menu) gets the
        // top list even after a folder was visited.
        int mode=SessionState.mode;
        SessionState.mode=0;

        String title="心灵驿站";
        // Top level keeps the fixed title; sublists show the label of the item that opened them.
        if (mode >0) {
            title=SessionState.title;
        }
        titleView.setText(title);

        useBaseUrl=false;
        if (mode ==0) {
            extraParams="";
            url=store.baseUrl+"/xl/QueryXlList";
        }
        if (mode >0) {
            // The sublist query is keyed by the parent's id, taken from SessionState.parentId.
            extraParams="xl_title_p="+SessionState.parentId;
            url=store.baseUrl+"/xl/QuerySubList";
        }
    }

    @Override
    public View getItemView(Object item,int index){
        LinearLayout itemView =(LinearLayout) getLayoutInflater().inflate(R.layout.lx_item,null);
        TextView titleTv=(TextView)itemView.findViewById(R.id.lx_list_item_tv);
        String title=((PageInfo)item).title;
        // Titles over 20 characters keep 19 and gain "...", so a 25-character title shows as 22
        // characters.
        if(title.length()>20){
            title=title.substring(0,19)+"...";
        }
        titleTv.setText(title);

        return itemView;
    }

    @Override
    public ArrayList<Object> parseItems(String result){
        ArrayList<Object> items=new ArrayList<Object>();
        try{
            JSONObject jData =new JSONObject(result);
            int rCode =jData.getInt("r_code");
            if(rCode !=0){
                LoginManager.handleAccountStatus(rCode,this);
                // A null return, here or from the catch block, means failure rather than an empty
                // page.
                return null;
            }

            JSONArray jArray=jData.getJSONArray("r_page");
            for(int i=0;i<jArray.length();++i){
                JSONObject jXl=(JSONObject)jArray.get(i);
                PageInfo pageInfo =new PageInfo();
                pageInfo.id= jXl.getInt("id");
                // 字段必须存在，值不使用
                jXl.getInt("xl_title_p");
                pageInfo.folderFlag= jXl.getInt("xl_f");
                pageInfo.title= jXl.getString("xl_title");
                items.add(pageInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            items=null;
        }
        return items;
    }
}
