/*
 * Pages through public case articles from /bzpp/user/ly/QueryAArticLy, filtered by an a_type taken
 * from articType. parseItems turns each r_page entry into an ArticItem, getItemView draws one row
 * from it, and onItemSelected opens ArticShowNoEdit with that item's fields while saving its
 * position in AppState.selectedIndex. Changes made on the detail screen come back through the
 * AppState counters read in onResume. The popup entries route through static open methods that set
 * AppState.resultCode for MyArticListView.
 */
package com.example.mls.mdsliuyao.artic;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.AppState;
import app.net.PagedListActivity;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.ui.artic.ArticInputBar;
import app.ui.artic.ArticItem;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public article list; on resume it applies counts changed on the detail screen. The title bar's
 * menu icon shows the bottom menu popup.
 */
public class ArticListView extends PagedListActivity {
	/**
	 * Replaced every time showMenu runs, so it holds the popup most recently shown.
	 */
	public ArticInputBar inputBar;

    /**
     * Sent as a_type with each page request and passed on to the detail screen.
     */
    public int articType=-1;

    @Override
    public void initViews(){
        AppState.resultCode=0;
        // A fixed key that does not include articType.
        cacheKey="allartic"+"_"+"sample";

        String title="案例交流";
        titleView.setText(title);

        useBaseUrl=false;
        extraParams="a_type="+articType;
        url=store.baseUrl+"/bzpp/user/ly/QueryAArticLy";

        View moreIv=findViewById(R.id.share_sample_list_view_more_iv);
        moreIv.setVisibility(View.VISIBLE);
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    public void showMenu(){
        // A new input bar and popup are built each time the menu is shown.
        inputBar=new ArticInputBar(this, menuClickListener);
        // The first child of the content frame serves as the anchor view for the popup.
        View contentRoot=((ViewGroup)inputBar.activity.findViewById(android.R.id.content)).getChildAt(0);
        // 81 = 底部水平居中
        inputBar.popupWindow.showAtLocation(contentRoot, 81, 0, 0);
    }

    @Override
    public View getItemView(Object item,int index){
		LinearLayout itemView =(LinearLayout) getLayoutInflater().inflate(R.layout.artic_list_item,null);
		TextView bzTv=(TextView)itemView.findViewById(R.id.artic_list_item_bz_tv);
		TextView titleTv=(TextView)itemView.findViewById(R.id.artic_list_item_title_tv);
		TextView publishTimeTv=(TextView)itemView.findViewById(R.id.artic_list_item_time_tv);
		TextView userNameTv=(TextView)itemView.findViewById(R.id.artic_list_item_uname_tv);
		TextView zanTv=(TextView)itemView.findViewById(R.id.artic_list_item_zan_tv);
		TextView plTv=(TextView)itemView.findViewById(R.id.artic_list_item_pl_tv);
		
		ArticItem it=(ArticItem)item;
		
		String title=it.title;
		String userName=it.userName;
		String bz=it.lyStr;
		
		bzTv.setText(bz);
		
		// Long titles keep 19 characters plus "...", so a 25-character title shows as 22
		// characters. User names longer than 6 keep 5 plus "...", so "abcdefg" becomes "abcde...".
		if(title.length()>20){
			title=title.substring(0,19)+"...";
		}
		if(userName.length()>6){
			userName=userName.substring(0,5)+"...";
		}
		
		// Only 0 shows female; any other sex value shows male.
		if (it.sex==0) {
			userName+=" ,女";
		} else {
			userName+=" ,男";
		}
	
		titleTv.setText(title);
		userNameTv.setText(userName);	
		zanTv.setText(it.zan+"");
		plTv.setText(it.pl+"");
		// a_u_t is read as epoch milliseconds and formatted in the device's default time zone.
		Date date=new Date(it.time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr=format.format(date);
		publishTimeTv.setText(""+dateStr);
		return itemView;
	}

    @Override
	public ArrayList<Object> parseItems(String result){
		Log.v("test","initViewByString:"+result);
		ArrayList<Object> items=new ArrayList<Object>();
		try {
			JSONObject jData=new JSONObject(result);	
			int rCode=jData.getInt("r_code");
			// Each row must carry every field read with a getter, and one missing field makes the
			// whole page null. ly_str alone is optional and becomes an empty string.
			if (rCode==0) {
				JSONArray jArray=jData.getJSONArray("r_page");
				for(int i=0;i<jArray.length();++i){
					JSONObject jArtic=(JSONObject)jArray.get(i);
					ArticItem artic=new ArticItem();
					artic.id=jArtic.getInt("a_id");
					artic.userId=jArtic.getString("u_id");
					artic.title=jArtic.getString("a_title");
					artic.time=jArtic.getLong("a_u_t");
					artic.zan=jArtic.getInt("a_zan");
					artic.pl=jArtic.getInt("a_pl");
					artic.lyStr=jArtic.optString("ly_str");
					artic.userName=jArtic.getString("u_name");
					artic.userPId=jArtic.getString("u_p_id");
                    artic.sex=jArtic.getInt("u_sex");

					items.add(artic);
				}
			}else{
                // A non-zero r_code goes to the account handler and yields no items.
                LoginManager.handleAccountStatus(rCode,this);
                items=null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			items=null;
		}
		return items;
	}

    @Override
    public void onItemSelected(Object obj,int ix){
		
		// onResume uses this index to find the row whose counts changed.
		AppState.selectedIndex=ix;
		
		ArticItem artic=(ArticItem)obj;
		int articType=this.articType;
		
		Intent intent=new Intent(this, ArticShowNoEdit.class);
		intent.putExtra("a_index",ix);
		intent.putExtra("a_id",artic.id);
		intent.putExtra("up_t",artic.time);
		intent.putExtra("u_name",artic.userName);
		intent.putExtra("u_p_id",artic.userPId);
		intent.putExtra("u_id",artic.userId);
		intent.putExtra("a_type",articType);
		intent.putExtra("a_zan",artic.zan);
		intent.putExtra("a_pl",artic.pl);
		
		startActivity(intent);
	}

    @Override
    public void onResume(){
        super.onResume();
        // Runs only when a counter is positive. Each counter is cleared once read, even if no item
        // exists at the saved index, and the page is then reloaded. Comment counts move by their
        // totals, so 2 added and 1 removed raise pl by 1. zan rises by one whenever zanAdded is
        // positive.
        if((AppState.plAdded>0)||(AppState.plRemoved>0)||(AppState.zanAdded>0)){
            ArticItem artic=(ArticItem)getItem(AppState.selectedIndex);
            if(AppState.plAdded>0){
                if(artic!=null){
                    artic.pl+=AppState.plAdded;
                }
                AppState.plAdded=0;
            }
            if(AppState.plRemoved>0){
                if(artic!=null){
                    artic.pl-=AppState.plRemoved;
                }
                AppState.plRemoved=0;
            }

            if(AppState.zanAdded>0){
                if(artic!=null){
                    ++artic.zan;
                }
                AppState.zanAdded=0;
            }
            
            reloadPage();
        }
    }

    public View.OnClickListener menuClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Routes by the id of the tapped view in the popup; other ids do nothing.
            switch (view.getId()) {
                case R.id.arctic_main_bottom_inputartic_ll:
                    openInput(ArticListView.this);
                    break;
                case R.id.arctic_main_bottom_myartic_ll:
                    openMyArtic(ArticListView.this);
                    break;
                case R.id.arctic_main_bottom_mypl_ll:
                    openMyReplies(ArticListView.this);
                    break;
                default:
                    break;
            }
        }
    };

    public static void openInput(ArticListView activity) {
        // Writing needs a login and then write permission. If either check fails, the method
        // returns without opening the form.
        if(!LoginManager.requireLogin(activity)) {
            return;
        }
        if(!MemberAuth.checkWriteAuth(activity)) {
            return;
        }

        // AppState.resultCode selects what MyArticListView shows: 0 for the user's own articles, 12
        // for the user's replies.
        AppState.resultCode=0;
        activity.startActivity(new Intent(activity,ArticInput.class));
    }

    public static void openMyArtic(ArticListView activity) {
        if (!LoginManager.requireLogin(activity)) {
            return;
        }

        AppState.resultCode=0;
        activity.startActivity(new Intent(activity,MyArticListView.class));
    }

    public static void openMyReplies(ArticListView activity) {
        if (!LoginManager.requireLogin(activity)) {
            return;
        }

        AppState.resultCode=12;
        activity.startActivity(new Intent(activity,MyArticListView.class));
    }
}
