/*
 * Shows one article. The launching intent supplies the article id, list position, counts and
 * reading text. Title, time, type and content come from a per-article cache file, or from a server
 * query when that file is missing, empty or unparsable; a successful reply is written back to the
 * same file. Network replies arrive in onUploadSucceeded and are told apart by request code.
 * Deleting goes from the bottom bar's delete item through a confirm dialog to
 * requestDeleteArticle, and on success sets shared AppState before the page closes.
 */
package com.example.mls.mdsliuyao.artic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.util.StringUtil;
import app.net.AppState;
import app.net.LoginManager;
import app.net.NetActivity;
import app.net.StoragePaths;
import app.ui.artic.ArticShowBar;
import app.ui.artic.ArticShowDeleteListener;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ArticShow extends NetActivity {

    public TextView titleTv;
    public TextView addTimeTv;
    public TextView styleTv;
    public TextView remarkTv;
    public TextView arrangeTv;
    public TextView contentTv;
    public TextView likeUsersTv;
    public TextView commentCountTv;
    public TextView likeCountTv;

    /**
     * Request codes passed to startFetchWithRetry and matched in onUploadSucceeded; they must
     * differ so the load reply and the delete reply are not confused.
     */
    public int queryCode = 0;
    public int deleteCode = 1;
    /**
     * -1 means not set; onCreate shows a toast and stops before loading if articleIndex or
     * articleId is still negative.
     */
    public int articleId = -1;
    public int articleIndex = -1;
    public int articleType = -1;
    public long articleTime = -1;
    /**
     * Holds the intent's ly_str extra, which is null when the extra is absent.
     */
    public String lyText = "";
    // The reading attached to the article (the ly_param JSON it was posted with), for "排盘".
    public String lyParam = "";
    /**
     * Read from the a_pl and a_zan extras; -1 when the extra is missing.
     */
    public int likeCount = 0;
    public int commentCount = 0;
    /**
     * A new bar is built each time the more icon is tapped.
     */
    public ArticShowBar popup;

    /**
     * Only the bar's delete item is handled; taps on any other id do nothing.
     */
    public View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.arctic_show_bottom_delete_ll){
                showDeleteDialog();
            }
        }
    };
    /**
     * Cancel only closes the dialog, so nothing is sent unless the user confirms.
     */
    public void showDeleteDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(ArticShow.this);
        dialog.setMessage("删除此文章").setNegativeButton("取消",null);
        // The positive button hands this activity to the listener, which is expected to call
        // requestDeleteArticle.
        dialog.setPositiveButton("确定",new ArticShowDeleteListener(this));
        dialog.show();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artic_show);

        titleTv = findViewById(R.id.artic_show_title_tv);
        contentTv = findViewById(R.id.artic_show_content_tv);
        styleTv = findViewById(R.id.artic_show_style_tv);
        addTimeTv = findViewById(R.id.artic_show_atime_tv);

        ImageView backIv = findViewById(R.id.activity_artic_show_title_back_iv);
        final ImageView moreImageView = findViewById(R.id.activity_artic_show_title_more_iv);

        remarkTv = findViewById(R.id.practice_show_bz_tv);
        arrangeTv = findViewById(R.id.practice_show_bz_pp_tv);

        // Lets the reader select and copy the article body.
        contentTv.setTextIsSelectable(true);

        final ImageView commentIv = findViewById(R.id.artic_show_content_pl_click_iv);
        commentCountTv = findViewById(R.id.artic_show_content_pl_count_tv);
        likeCountTv = findViewById(R.id.artic_show_content_zan_count_tv);
        likeUsersTv = findViewById(R.id.artic_show_content_zan_usershow_tv);

        likeUsersTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startZanUserList();
            }
        });
        commentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startArticPlList();
            }
        });
        arrangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onArrangeClick();
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup = new ArticShowBar(ArticShow.this,moreListener);
                // The bar is anchored to the first child of the activity's content view and shown
                // at bottom centre.
                View rootview = ((ViewGroup) popup.activity.findViewById(android.R.id.content)).getChildAt(0);
                popup.popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        Intent intent = getIntent();

        String ly = "";

        // When the intent or its index and id are missing, the method returns early and the views
        // keep their layout text.
        if(intent != null){
            ly = intent.getStringExtra("ly_str");
            lyText = ly;
            // The remark and the 排盘 link are set only for a non-empty reading; a null or empty
            // ly_str leaves both untouched.
            if(lyText != null && lyText.length() > 0){
                if(lyText != null && lyText.length() > 0){
                    remarkTv.setText(lyText);
                    arrangeTv.setText("排盘");
                }
            }
            // a_id is read only when a_index is valid, so a negative index leaves articleId at -1
            // and fails the check below.
            articleIndex = intent.getIntExtra("a_index", -1);
            if(articleIndex >= 0)
                articleId = intent.getIntExtra("a_id",-1);

            if(articleIndex < 0 || articleId < 0){
                Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
                return;
            }

            commentCount = intent.getIntExtra("a_pl", -1);
            likeCount = intent.getIntExtra("a_zan", -1);

            StringBuilder commentText = new StringBuilder();
            StringUtil.setCount(commentText, commentCount, commentCountTv);

            if(likeCount >= 0){
                StringBuilder likeText = new StringBuilder();
                StringUtil.setCount(likeText, likeCount, likeCountTv);
            }

            // The like-users link appears only when at least one like is known; 0 or a missing
            // count of -1 hides it.
            if(likeCount > 0)
                likeUsersTv.setVisibility(View.VISIBLE);
            else
                likeUsersTv.setVisibility(View.GONE);
        }else{
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean loadCache = false;

        // The cache path is keyed by the decimal article id, so id 42 gives getArtPath("42");
        // writeCache builds the same path.
        StoragePaths paths = new StoragePaths();
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(articleId);
        String storePath = paths.getArtPath(idBuilder.toString());
        File file = new File(storePath);

        String resultCache = null;
        if(file.exists()){

            try {

                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = "";
                String result = "";
                //分行读取
                while (( line = buffreader.readLine()) != null) {
                    result += line;
                }

                instream.close();
                // An empty file counts as no cache, so the server is queried instead.
                if(result.length() != 0)
                    resultCache = result;

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // The cached text is a whole earlier server reply, so it has the same keys. If a_title,
        // a_content, ly_str, a_type or a_time is missing, an exception is thrown and loadCache
        // stays false, which forces a fresh query.
        if(resultCache != null) {
            try {
                JSONObject jo = new JSONObject(resultCache);
                String a_title = jo.getString("a_title");
                String a_content = jo.getString("a_content");
                String a_ly = jo.getString("ly_str");
                articleType = jo.getInt("a_type");
                long a_time = jo.getLong("a_time");

                Date d = new Date(a_time);
                // Turns epoch milliseconds into local time; a_time 0 prints as 1970-01-01 00:00:00
                // on a device set to UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(d);
                StringBuilder atime = new StringBuilder();
                atime.append(time);
                addTimeTv.setText(atime);

                // The type label is fixed; articleType is read above but does not choose it.
                String type = "案例交流";

                styleTv.setText(type);
                titleTv.setText(a_title);
                contentTv.setText(a_content);
                remarkTv.setText(a_ly);
                // optString returns an empty string when ly_param is absent, so a cache without it
                // still loads.
                lyParam = jo.optString("ly_param");
                loadCache = true;
            }catch (Exception e){
                loadCache = false;
                e.printStackTrace();
            }
        }

        // The network is used only when no usable cache was found; its reply is handled in
        // onUploadSucceeded under queryCode.
        if(!loadCache) {
            String url = store.baseUrl + "/bzpp/user/ly/QuerySingleArticLy";
            StringBuilder builder = new StringBuilder();
            builder.append("a_id=");
            builder.append(articleId);
            String body = builder.toString();
            Log.v("test", url + "," + body);
            startFetchWithRetry(queryCode, url, body, "正在加载...");
        }
    }

    /**
     * Overwrites this article's cache file with the given text and creates the file if needed;
     * onCreate reads it back on later visits. Errors are only printed, so the page keeps showing
     * what it loaded.
     */
    public final void writeCache(String str){
        StoragePaths paths = new StoragePaths();
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(articleId);
        String storePath = paths.getArtPath(idBuilder.toString());
        Log.v("test", "writeStringToFile:"+storePath);
        File file = new File(storePath);
        try {
            if (!file.exists())
            {
                file.createNewFile();
            }
            // Opening without append mode truncates any earlier content, so the file always holds
            // just the latest reply.
            FileOutputStream fout = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fout);
            writer.write(str);
            writer.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void finishPage(){
        finish();
    }

    /**
     * Opens the like-user list; startArticPlList passes the same single a_id extra to the comment
     * list.
     */
    public void startZanUserList(){
        Intent intent = new Intent(this,ZanUserList.class);
        intent.putExtra("a_id",articleId);
        startActivity(intent);
    }

    public void startArticPlList(){
        Intent intent = new Intent(this,ArticPlList.class);
        intent.putExtra("a_id",articleId);
        startActivity(intent);
    }

    @Override
    public void onUploadSucceeded(int id) {

        // Like the cache path, this branch shows a_time in addTimeTv and keeps a_type in
        // articleType.
        if(id == queryCode){
            // result holds the reply text of the request that just finished.
            Log.v("test", result);
            try {
                JSONObject jo = new JSONObject(result);
                int r_code = jo.getInt("r_code");
                // An r_code of 0 means success. Only then are the fields shown and the reply
                // cached, so an error reply is never written to the cache.
                if(r_code == 0){

                    String a_title = jo.getString("a_title");
                    String a_content = jo.getString("a_content");
                    String a_ly = jo.getString("ly_str");
                    articleType = jo.getInt("a_type");
                    long a_time = jo.getLong("a_time");
                    addTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a_time)));
                    titleTv.setText(a_title);
                    contentTv.setText(a_content);
                    remarkTv.setText(a_ly);
                    lyParam = jo.optString("ly_param");

                    String type = "案例交流";

                    styleTv.setText(type);

                    // The whole reply, r_code included, is stored; the cache path in onCreate
                    // parses it without checking r_code.
                    writeCache(result);

                }else{
                    Toast.makeText(this,"数据加载错误",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        // Both branches use if rather than else if, but at most one matches because queryCode and
        // deleteCode differ.
        if(id == deleteCode){
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errorCode = jsonObject.getInt("r_code");
                if(errorCode != 0){
                    // A non-zero code goes to LoginManager.handleAccountStatus first; the generic
                    // toast appears only when that call returns false.
                    if(!LoginManager.handleAccountStatus(errorCode, this))
                        Toast.makeText(ArticShow.this,"网络错误",Toast.LENGTH_SHORT).show();
                }else {
                    // Before closing, the deleted item's list position is recorded in
                    // AppState.selectedIndex along with resultCode 8.
                    AppState.resultCode = 8;
                    AppState.selectedIndex = articleIndex;//删除刷新
                    Toast.makeText(ArticShow.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
                // A reply that is not JSON or lacks r_code gets a data-error toast, and the page
                // stays open.
                Toast.makeText(ArticShow.this,"数据错误",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUploadFailed(int id) {
        // Both request codes share this one toast and no field is changed, so a failed delete
        // leaves the article on screen.
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty: this page handles its replies only through onUploadSucceeded and onUploadFailed.
     */
    @Override
    public void onFetchSucceeded(int id) {

    }

    @Override
    public void onFetchFailed(int id) {

    }

    // Shows the article's reading as a chart, as PracticeShow does for a practice.
    public void onArrangeClick(){
        // The chart page opens only when lyParam passes AppFlags.isValidRecord; otherwise a toast
        // is shown and nothing starts.
        if (AppFlags.isValidRecord(lyParam)) {
            startActivity(new Intent(this, ShowLiuYaoForm.class));
        } else {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the delete under deleteCode with the same a_id body as the query; the reply is handled
     * in onUploadSucceeded.
     */
    public void requestDeleteArticle(){
        String url = store.baseUrl + "/bzpp/user/ly/DeleteArticLy";
        StringBuilder builder = new StringBuilder();
        builder.append("a_id=");
        builder.append(articleId);
        String body = builder.toString();
        // Unlike the query, the delete body is signed before sending: the login token is put in
        // front of it, so the article id goes along.
        String enBody = store.buildAdcQueryWithExtra(body);
        startFetchWithRetry(deleteCode, url, enBody, "正在提交...");
    }
}
