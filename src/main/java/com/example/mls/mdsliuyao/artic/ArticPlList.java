/*
 * Shows a paged list of comments on one article, lets the signed-in user post a new comment, and
 * applies the server's answer when a comment is edited or deleted. onCreate builds the adapter and
 * reads the article id from the launch intent. It shows a cached first page when a cache key is
 * set and then requests a page. Tapping the footer row asks for the next page. The single state
 * field records which kind of request is outstanding, and onDataLoaded and onRetry branch on it,
 * so it has to be set before each fetch.
 */
package com.example.mls.mdsliuyao.artic;

import app.util.ToastUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.garrovia.CalcState;
import app.net.AppState;
import app.net.BaseActivity;
import app.net.FileCache;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.ObjectListAdapter;
import app.net.StoragePaths;
import app.ui.artic.ArticPlReplyClickListener;
import app.ui.artic.ReplyDeleteClickListener;
import app.ui.artic.ReplyEditClickListener;
import app.ui.artic.ReplyRecord;

import app.util.StringUtil;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.UserView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticPlList extends BaseActivity {
    public ListView listView = null;
    public ObjectListAdapter adapter;
    public EditText inputView;
    public TextView inputClickView;

    /**
     * Pages are counted from firstPage. pageIndex is the page last requested, and it is moved back
     * by one when a footer-started load fails.
     */
    public int pageSize = 10;
    public int firstPage = 0;
    public int pageIndex = firstPage;
    public int articId = 0;
    /**
     * While this is null or empty, both the cache read in onCreate and the cache write in
     * onDataLoaded are skipped.
     */
    public String cacheKey = "";

    /**
     * The adapter's backing list. Index 0 is the top row, where addLocalComment inserts a freshly
     * posted comment.
     */
    public ArrayList<Object> items = new ArrayList();
    public StoragePaths keyHelper = new StoragePaths();
    public FileCache cache = new FileCache();

    /**
     * True while a next-page request started from the footer is outstanding. It blocks repeat
     * footer taps and tells the failure paths to undo the pageIndex step.
     */
    public Boolean loading = false;
    /**
     * When true, onCreate returns before attaching the adapter, so no list or request is set up.
     */
    public boolean detached = false;

    //网络请求相关
    public String  requestUrl = "";
    public String  urlParams = "";
    /**
     * The kinds of request. state holds the one whose response onDataLoaded or onRetry handles
     * next.
     */
    public int stateLoad = 0, stateComment = 1, stateEdit = 2,stateDelete = 3;
    public int state = stateLoad;
    /**
     * Chooses how page queries are built: true prefixes the store's adc query, false builds a
     * plain query. onCreate clears it once a valid article id arrives.
     */
    public boolean useBaseUrl  = true;

    /**
     * Trimmed text of the comment being posted, at most 800 characters. addLocalComment copies it
     * into the row shown after a successful post.
     */
    public String  pendingContent;
    // The article's type, sent as a_type with a comment edit or delete; -1 when the opener gives none.
    public int     articType = -1;
    public String  type = "artic";

    public EditText editView =  null;
    // Id of the comment being edited or deleted (ReplyRecord.serial).
    public int     replyId = 0;
    /**
     * Row position in items that is updated or removed when an edit or delete succeeds. It is
     * checked against items.size() first.
     */
    public int     editIndex = 0;
    /**
     * New text written into that row after a successful edit.
     */
    public String  editContent = "";
    public int     editState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artic_pl_list);
        listView = findViewById(R.id.artic_pl_slist_lv);
        ImageView backIv = (ImageView) findViewById(R.id.share_sample_list_view_back_iv);
        inputView = findViewById(R.id.artic_pl_input_et);
        inputClickView  =   findViewById(R.id.artic_pl_input_click_tv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(ArticPlList.this);
            }
        });

        inputClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment(ArticPlList.this);
            }
        });

        // Each item is rendered from a ReplyRecord, and the footer row comes from
        // createFooterView.
        adapter = new ObjectListAdapter(items, this) {
            @Override
            public View createFooterView() {
                return ArticPlList.createFooterView(ArticPlList.this);
            }

            @Override
            public View createItemView(Object item, int i) {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pl_list_item, null);
                TextView mUserNameTv            = layout.findViewById(R.id.pl_list_item_name_tv);
                TextView mContentTv             = layout.findViewById(R.id.pl_list_item_content_tv);

                TextView update     = layout.findViewById(R.id.pl_list_item_update_tv);
                TextView del        = layout.findViewById(R.id.pl_list_item_del_tv);

                TextView mTimeTv                = layout.findViewById(R.id.pl_list_item_time_tv);


                ReplyRecord replyRecord = (ReplyRecord) item;
                String username = replyRecord.author;
                // Names longer than 20 characters are cut to their first 19, so a 25-character
                // name shows 19 characters.
                if(username.length() > 20){
                    username = username.substring(0,19) + "";
                }


                    // timestamp is read as epoch milliseconds and formatted with the device's
                    // default zone and locale.
                    Date da = new Date(replyRecord.timestamp);
                    SimpleDateFormat sd    = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    mUserNameTv.setText(username);

                    mTimeTv.setText("" + sd.format(da));
                    // The record's time field carries the comment body, because parseComments
                    // fills it from pl_content, so it goes into the content view.
                    mContentTv.setText(replyRecord.time);

                    // The record's content field carries the author's user id. It opens that
                    // user's page on a name tap and decides whether the comment belongs to the
                    // signed-in user.
                    String author = replyRecord.content;
                    mUserNameTv.setOnClickListener(new ArticPlReplyClickListener(ArticPlList.this,author));
                    // Edit and delete buttons are made visible and wired, with the row position i,
                    // only for the signed-in user's own comments.
                    if(author.equals(LoginManager.userId)){
                        update.setVisibility(View.VISIBLE);
                        del.setVisibility(View.VISIBLE);
                        update.setOnClickListener(new ReplyEditClickListener(ArticPlList.this,i));
                        del.setOnClickListener(new ReplyDeleteClickListener(ArticPlList.this,i));
                    }



                return layout;
            }
        };

        // Returning here leaves the list without an adapter and skips the initial request.
        if(detached){
            return;
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past items.size() are the footer row. A tap there asks for the
                // next page unless one is already loading.
                if(position >= items.size()){
                    if(!loading){
                        state = stateLoad;
                        loading = true;
                        // pageIndex is raised before the request so the query carries the new
                        // page. If that load fails, onDataLoaded and onRetry subtract the step
                        // back.
                        pageIndex = pageIndex + 1;
                        reloadPage();
                        refreshList();
                    }
                    return;
                }

                if (position < 0 || position > items.size()) {
                    return;
                }

                Object item = items.get(position);

            }
        });

        // a_type from the launch intent becomes articType, and a missing extra leaves -1.
        Intent activityData = getIntent();
        if (activityData != null) {
            articType = activityData.getIntExtra("a_type", -1);
        }
        // A missing intent, or an article id below zero (the extra defaults to -1), shows a toast
        // and keeps useBaseUrl true. Otherwise the id becomes urlParams and page queries are built
        // without the adc prefix.
        if (activityData == null || (articId = activityData.getIntExtra("", -1)) < 0) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            useBaseUrl = false;
            urlParams = "" + articId;
            requestUrl = store.baseUrl + "";
        }

        boolean cacheTaken = false;

        // On the first page, a cached response is shown at once and then refreshed through
        // reloadPage. Without a usable cache, loadPage makes the request.
        if (pageIndex == firstPage) {

            String cacheValue = (cacheKey == null || cacheKey.length() < 1) ? null
                    : cache.read(keyHelper.getTempPath(cacheKey));

            if (cacheValue != null) {
                // parseComments returns null on a non-zero r_code or on malformed JSON, and then
                // the cached copy is ignored.
                ArrayList<Object> parsed = this.parseComments(cacheValue);

                if (parsed != null) {
                    if (items != null) {
                        StringUtil.log(StringUtil.builder(""), cacheKey, "test");
                        items.clear();
                        items.addAll(parsed);
                    }

                    refreshList();
                    cacheTaken = true;
                }
            }

            if (cacheTaken){
                reloadPage();
                return;
            }
        }
        loadPage();

    }

    public static void close(ArticPlList articPlList){
        articPlList.finish();
    }


    /**
     * Posting requires a login, a CalcState.userState other than 2, and write permission. After
     * that, text that is empty once trimmed is dropped, and ToastUtil.isRefused can still veto it.
     */
    public static void submitComment(ArticPlList articPlList){

        if(!LoginManager.requireLogin(articPlList)){
            return;
        }

        if(CalcState.userState == 2){
            ToastUtil.show(articPlList,"");
            return;
        }

        if (!MemberAuth.checkWriteAuth(articPlList)) {
            return;
        }

        articPlList.pendingContent = articPlList.inputView.getEditableText().toString();

        String submitContent = articPlList.pendingContent;

        if (submitContent == null) {
            return;
        }
        articPlList.pendingContent = submitContent.trim();

        if(articPlList.pendingContent.length() < 1){
            return;
        }

        // For example, 1000 characters of trimmed text are posted as the first 800.
        if(articPlList.pendingContent.length() > 800){
            articPlList.pendingContent = articPlList.pendingContent.substring(0,800);
        }


        if(ToastUtil.isRefused(articPlList,"", articPlList.pendingContent)){
            return;
        }

        // Uri.encode keeps characters such as & or = in the comment from splitting the query into
        // extra parameters.
        String url_param = "" + articPlList.articId +
                "&pl_content="+ Uri.encode(articPlList.pendingContent);
        String adcQ = articPlList.store.buildAdcQueryWithExtra(url_param);
        String d_url = articPlList.store.baseUrl + "";
        // buildAdcQueryWithExtra can return null. Then nothing is sent and state is left as it
        // was.
        if (adcQ == null) {
            Toast.makeText(articPlList, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // state must be set before fetch so that onDataLoaded reads the reply as the result of a
        // post.
        articPlList.state = articPlList.stateComment;
        articPlList.fetch(d_url, adcQ, "");

    }

    /**
     * 页面内容请求
     */
    public final void reloadPage(){
        // With useBaseUrl, the store's adc query is prefixed, and a null adc means no request is
        // sent. Otherwise urlParams plus the page size and index are sent. The adc branch calls
        // the three-argument fetch and the other branch the two-argument one, the reverse of
        // loadPage.
        if (useBaseUrl) {
            String adc = store.getAdcQuery();
            if (adc != null) {
                if(urlParams != null && urlParams.length() > 0){
                    urlParams = StringUtil.builder("")
                            .append(urlParams)
                            .toString();
                }
                String adcQuery = StringUtil.builder(adc)
                        .append(urlParams)
                        .append("&p_size=")
                        .append(pageSize)
                        .append("")
                        .append(pageIndex)
                        .toString();
                // With pageSize 10, the first footer tap after the opening load requests pageIndex
                // 1.
                fetch(requestUrl, adcQuery, "");
            }
        }
        else{
            if(urlParams != null && urlParams.length() > 0 ){
                urlParams = urlParams + "";
            }
            String page_q = urlParams + "p_size=" + pageSize + "" + pageIndex;

            fetch(requestUrl, page_q);
        }
    }

    /**
     * Builds the same queries as reloadPage. The two differ only in which fetch overload each
     * branch calls.
     */
    public final void loadPage(){
        if (useBaseUrl) {
            String adc = store.getAdcQuery();
            if (adc != null) {
                if(urlParams != null && urlParams.length() > 0){
                    urlParams = StringUtil.builder("")
                            .append(urlParams)
                            .toString();
                }
                String adcQuery = StringUtil.builder(adc)
                        .append(urlParams)
                        .append("&p_size=")
                        .append(pageSize)
                        .append("")
                        .append(pageIndex)
                        .toString();
                fetch(requestUrl, adcQuery);
            }
        }
        else{
            if(urlParams != null && urlParams.length() > 0 ){
                urlParams = urlParams + "";
            }
            String page_q = urlParams + "p_size=" + pageSize + "" + pageIndex;

            fetch(requestUrl, page_q, "");
        }
    }

    /**
     * Puts the just-posted comment at the top without reloading, in the same field layout
     * parseComments produces: body in time, user id in content, nickname or an empty string in
     * author, the current time as timestamp, and the given id as serial.
     */
    public final void addLocalComment(int serial){
        ReplyRecord record = new ReplyRecord();
        record.time = pendingContent;
        record.author = LoginManager.nickname;
        if(record.author == null){
            record.author = "";
        }
        record.timestamp = System.currentTimeMillis();
        record.content = LoginManager.userId;
        record.serial = serial;
        items.add(0, record);
        refreshList();
    }

    public static View createFooterView(ArticPlList articPlList){
        LinearLayout layout = (LinearLayout) articPlList.getLayoutInflater().inflate(R.layout.list_more_note_item, null);
        TextView tv = layout.findViewById(R.id.list_more_note_tv);
        tv.setText(articPlList.loading ? "" : "");
        return layout;
    }

    /**
     * For a footer-started page load, undoes the pageIndex step and clears loading so the footer
     * can be tapped again. An initial load, where loading is false, changes nothing. The other
     * states only show a toast.
     */
    @Override
    public void onRetry() {
        if(state == stateLoad) {
            if(loading){
                loading = false;
                pageIndex = pageIndex - 1;
                refreshList();
            }
        }

        if(state == stateComment) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
        if(state == stateEdit) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
        if(state == stateDelete) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataLoaded() {
        // A parsed page replaces items when it is the first page and is appended otherwise. A page
        // shorter than pageSize hides the footer: 7 rows with pageSize 10 means no further pages
        // are offered.
        if(state == stateLoad){
            String jsonString = result;
            Log.v("test",jsonString);
            boolean success = false;
            if(jsonString != null){
                ArrayList<Object> parsedItems = this.parseComments(jsonString);

                if(parsedItems != null) {
                    adapter.showFooter = true;

                    if(parsedItems.size() < pageSize){
                        adapter.showFooter = false;
                    }

                    if(items != null) {

                        if(pageIndex == firstPage){
                            items.clear();
                        }

                        items.addAll(parsedItems);
                    }
                    // The raw response text is cached for each successful page whenever cacheKey
                    // is non-empty.
                    if(cacheKey != null && cacheKey.length() >= 1){
                        cache.write(jsonString, keyHelper.getTempPath(cacheKey));
                    }

                    success = true;
                }
            }

            //执行更新
            if(!success){
                if(loading) {
                    pageIndex = pageIndex - 1;
                    loading = false;
                    refreshList();
                }
            }else {
                loading = false;
                refreshList();
            }
        }
        // r_code 0 clears the input, raises the AppState counters and inserts the comment locally.
        // Any other code goes to LoginManager.handleAccountStatus, and an unparseable reply lands
        // in the catch and shows a toast.
        if(state == stateComment){
            try {
                String jsonString = result;
                JSONObject json = new JSONObject(jsonString);
                int code = json.getInt("r_code");
                if (code != 0) {
                    LoginManager.handleAccountStatus(code, this);
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    AppState.plCount++;
                    AppState.plAdded++;
                    inputView.setText("");
                    // The new comment's id, so that it can be edited or deleted from this list.
                    addLocalComment(json.optInt("p_id", 0));
                }
            }catch (Exception ex){
                ex.printStackTrace();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }

        if(state == stateEdit){
            try {
                String jsonString = result;
                StringUtil.log("onPlSucced:", jsonString, "test");
                JSONObject json = new JSONObject(jsonString);
                int code = json.getInt("r_code");
                if (code != 0) {
                    LoginManager.handleAccountStatus(code, this);
                } else {
                    Toast.makeText(this, "评论修改成功", Toast.LENGTH_SHORT).show();
                    // An editIndex beyond the end of the list leaves the rows unchanged.
                    if (editIndex < items.size()) {
                        ReplyRecord replyRecord = (ReplyRecord) items.get(editIndex);
                        replyRecord.time = editContent;
                        refreshList();
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
        if(state == stateDelete){
            try {
                String jsonString = result;
                StringUtil.log("onPlSucced:", jsonString, "test");
                JSONObject json = new JSONObject(jsonString);
                int code = json.getInt("r_code");
                if (code != 0) {
                    LoginManager.handleAccountStatus(code, this);
                } else {
                    Toast.makeText(this, "评论删除成功", Toast.LENGTH_SHORT).show();
                    AppState.plDeleteCount++ ;
                    AppState.plRemoved++ ;

                    inputView.setText("");
                    // The deleted row is removed locally rather than by reloading the page, and
                    // the same bounds check applies.
                    if (editIndex < items.size()) {
                        items.remove(editIndex);
                        refreshList();
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing while adapter is null. Otherwise it redraws every row and the footer from
     * items.
     */
    public void refreshList() {
        BaseAdapter listAdapter = adapter;
        if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Opens UserView with the given user id passed as an intent extra.
     */
    public static void openUserView(ArticPlList articPlList, String userId){
        Intent intent = new Intent(articPlList, UserView.class);
        intent.putExtra("", userId);
        articPlList.startActivity(intent);
    }


    /**
     * Returns null after handleAccountStatus for a non-zero r_code, and also on any exception,
     * such as a missing key or a wrong type. An empty r_page gives an empty list. One bad element
     * aborts the whole page, so callers get null rather than a partial list.
     */
    public final ArrayList<Object> parseComments(String jsonString){
        Log.v("test","initViewByString:" + jsonString);
        ArrayList<Object> result = new ArrayList();

        try {
            JSONObject json     = new JSONObject(jsonString);
            int r_code          = json.getInt("r_code");

            if(r_code !=0){
                LoginManager.handleAccountStatus(r_code, this);
                return null;
            }

            JSONArray jsa       = json.getJSONArray("r_page");
            for(int i = 0; i < jsa.length(); i++){
                JSONObject cuObject = (JSONObject)jsa.get(i);
                ReplyRecord item    = new ReplyRecord();

                item.author    = cuObject.getString("u_name");
                cuObject.getString("");
                cuObject.getInt("");
                item.serial    = cuObject.getInt("");
                item.content   = cuObject.getString("");
                item.time      = cuObject.getString("pl_content");
                item.timestamp = cuObject.getLong("pl_time");

                result.add(item);
            }
            return result;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

}
