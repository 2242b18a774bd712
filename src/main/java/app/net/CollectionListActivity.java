/*
 * Shows a user's saved hexagram collection as a paged list, fetched from a collection query
 * endpoint with the user id, a date range and a name filter as parameters. onCreate builds the row
 * adapter, binds the query and long-press views, fills in url and extraParams, and then loads the
 * first page, showing cached text first when a cacheKey is set. The shared counters pageNo,
 * loadingMore and mode decide how onDataLoaded and onRetry read each response. With mode 0, a
 * response is a page of items. With mode 1, it is the answer to a delete. Each cast in this class
 * needs the running activity to be a GuaNetListActivity.
 */
package app.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.almanac.DeleteListener;
import app.almanac.EndDateListener;
import app.almanac.GuaInfo;
import app.almanac.NoteListener;
import app.almanac.QueryListener;
import app.almanac.StartDateListener;
import app.almanac.UseNoteListener;
import app.garrovia.CollectionItem;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.pp.GuaNetListActivity;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import app.util.ToastUtil;
import app.util.StringUtil;

public abstract class CollectionListActivity extends BaseActivity {

    public ListView listView = null;
    public ObjectListAdapter adapter;
    /**
     * Sent as p_size. A parsed page with fewer items than this hides the "更多" footer, because no
     * further page is expected.
     */
    public int  pageSize = 10; // 每页数目
    public int  firstPage = 0;
    /**
     * Sent as p_no. When it equals firstPage, a parsed response replaces items instead of being
     * appended. A failed next-page load steps it back by one.
     */
    public int  pageNo = 0; // 当前页数
    public String cacheKey = "";
    public String url = "";
    public String extraParams = ""; // 附加参数
    /**
     * Set while a next-page request is outstanding. It stops a second footer tap from bumping
     * pageNo again, and it switches the footer text to "加载...".
     */
    public Boolean loadingMore = false;
    /**
     * Static, so the list is shared by every instance of this class and its subclasses, and it
     * outlives any single activity. The adapter is built on this same list object, so it must only
     * be cleared or refilled in place, never reassigned.
     */
    public static ArrayList<Object> items = new ArrayList<Object>(); // 列表数据的存储
    public StoragePaths storagePaths = new StoragePaths();

    public FileCache fileCache = new FileCache();

    /**
     * When true, onCreate stops right after building the adapter: no list binding, no query setup
     * and no first load.
     */
    public boolean detached = false;
    /**
     * Chooses how request URLs are built. If true, extraParams and paging are appended to
     * store.getAdcQuery(). If false, they become a separate parameter string for url. onCreate
     * sets it to false.
     */
    public boolean useBaseUrl = true;




    // 根据数据列表的原始字符串返回数据项,null 表示解析错误
    public abstract ArrayList<Object> parseItems(String result);



    /**
     * Returns null for any index outside items, including the footer position items.size().
     */
    public Object getItem(int i) {
        if (i >= 0 && i < items.size())
            return items.get(i);
        else
            return null;
    }

    /**
     * 0 means the next response is a page of collection items. 1 means it is the result of a
     * delete. onCreate starts in mode 0, and both onDataLoaded and onRetry set it back to 0 after
     * handling mode 1.
     */
    public int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.activity_user_net_collection_list_form);
            mode = 0;

            listView = (ListView)
                    findViewById(R.id.userlist_userlist_lv);
            TextView titleView = (TextView) this
                    .findViewById(R.id.userlist_title_back_title_tv);

            ImageView back = (ImageView) this
                    .findViewById(R.id.userlist_title_back_iv);
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            // Rows are built from the CollectionItem's data string through GuaInfo. The footer is
            // a separate view whose label follows loadingMore.
            adapter = new ObjectListAdapter(items, this) {


            @Override
            public View createItemView(Object item, int i) {

                View view = ((GuaNetListActivity) CollectionListActivity.this).getLayoutInflater()
                        .inflate(R.layout.yao_item, null);
                TextView questionTV = (TextView) view.findViewById(R.id.gua_list_item_questionfor_iv);
                TextView guanameTV = (TextView) view.findViewById(R.id.gua_list_item_guaname_iv);
                TextView collecttimeTV = (TextView) view.findViewById(R.id.gua_list_item_collecttime_iv);

                CollectionItem yaoArraydata = ((CollectionItem) item);
                GuaInfo guaInfo = new GuaInfo();
                guaInfo.parse(yaoArraydata.data);

                String question_result = guaInfo.note;
                String gua_name = "";

                // The note is shortened with a "..." suffix once it passes 10 characters, and is
                // then put on a second line under the question. An empty note leaves only the
                // question.
                if (question_result.length() > 0) {
                    if (question_result.length() > 10) {
                        question_result = StringUtil.truncate(
                                question_result, 0, 9,
                                new StringBuilder(), "...");
                    }

                    gua_name = StringUtil.join(new StringBuilder(),
                            guaInfo.question, "\n", question_result);
                } else {
                    gua_name = guaInfo.question;
                }

                // The combined label is capped: a 15-character label longer than 12 becomes
                // substring(0, 11), its first 11 characters. This cut can also drop the newline
                // and the note.
                if (gua_name.length() > 12) {
                    gua_name = gua_name.substring(0, 11);
                }

                questionTV.setText(gua_name);

                guanameTV.setText(guaInfo.guaName());
                // 显示保存时间

                Date date = new Date(yaoArraydata.collectTime);// as java.util.Date

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                collecttimeTV.setText(StringUtil.builder("收藏时间：")
                        .append(sdf.format(date)).toString());
                return view;
            }
            @Override
            public View createFooterView() {

                // A fresh footer is inflated on each call, so its "加载..." or "更多" text reflects
                // loadingMore when the adapter last redrew.
                LinearLayout moreView = (LinearLayout) CollectionListActivity.this.getLayoutInflater().inflate(
                        R.layout.list_more_note_item, null);
                ((TextView) moreView.findViewById(R.id.list_more_note_tv))
                        .setText(loadingMore ? "加载..." : "更多");
                return moreView;
            }
        };

            // Returning here also skips the query setup and the first load below.
            if (detached)
                return;


            listView.setAdapter(adapter);

            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, android.view.View view,
                                        int position, long id) {
                    // Positions below items.size() are saved records. The single position past
                    // them is the footer.
                    if (position < items.size()) {
                        Object item = getItem(position);
                        Activity activity = (GuaNetListActivity) CollectionListActivity.this;
                        String note = "";
                        CollectionItem collectionItem = (CollectionItem) item;
                        String data = collectionItem.data;
                        String name = "";
                        int year = 0;
                        int month = 0;
                        int day = 0;
                        int hour = 0;
                        int minute = 0;
                        String inputGua = "";
                        boolean parsed;
                        // 解析收藏的卦数据，成功后打开排盘界面
                        try {
                            // name, y_y, y_m, y_d, hour, minite, to_gua and note are required, and
                            // any one of them missing throws and cancels the open. input_gua and
                            // this_gua are optional. Only input_gua's value is kept.
                            JSONObject object = new JSONObject(data);
                            name = object.getString("name");
                            year = object.getInt("y_y");
                            month = object.getInt("y_m");
                            day = object.getInt("y_d");
                            hour = object.getInt("hour");
                            minute = object.getInt("minite");
                            inputGua = object.optString("input_gua");
                            object.optString("this_gua");
                            object.getString("to_gua");
                            note = object.getString("note");
                            parsed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            parsed = false;
                        }
                        // The parsed record reaches ShowLiuYaoForm only through these static
                        // AppFlags fields, so they are all set before startActivity. loadPending
                        // and netFlag tell that screen to load a net collection entry.
                        if (parsed) {
                            AppFlags.collectionId = collectionItem.id;
                            AppFlags.netFlag = true;
                            AppState.selectedIndex = position;
                            AppFlags.subPosition = 0;
                            AppFlags.question = name;
                            AppFlags.note = note;
                            AppFlags.yaoCode = inputGua;
                            AppFlags.year = year;
                            AppFlags.month = month;
                            AppFlags.day = day;
                            AppFlags.hour = hour;
                            AppFlags.minute = minute;
                            AppFlags.loadPending = true;
                            AppFlags.mode = 0;
                            activity.startActivity(new Intent(activity, ShowLiuYaoForm.class));
                        }
                    } else {
                        // Tapping the footer asks for the next page once. pageNo is bumped before
                        // the request so the request carries the new number, and the redraw shows
                        // "加载..." in the footer.
                        if (!loadingMore) {
                            loadingMore = true;
                            pageNo++;
                            requestPageWithDialog();
                            refreshAdapter();
                        }
                    }
                }
            };
            listView.setOnItemClickListener(listener);
        }


 {
            // Wires the query bar: the bar starts hidden, and long-press on a row goes to
            // DeleteListener. The search fields are cleared before the initial parameters are read
            // from them.
            GuaNetListActivity activity = ((GuaNetListActivity) this);
            CollectionQueryState.queryType = 0;
            activity.queryLayout = (LinearLayout) activity.findViewById(R.id.user_collection_query_ll);
            activity.queryNoteView = ((TextView) activity.findViewById(R.id.user_collection_query_note_tv));
            activity.startTimeView = ((TextView) activity.findViewById(R.id.user_collection_query_start_t_tv));
            activity.endTimeView = ((TextView) activity.findViewById(R.id.user_collection_query_end_t_tv));
            activity.queryLayout.setVisibility(View.GONE);
            activity.queryNameEdit = ((EditText) activity.findViewById(R.id.user_collection_query_name_et));
            TextView collection_query_go_TV = ((TextView) activity.findViewById(R.id.user_collection_query_go_tv));

            ListView userListView = ((ListView) activity.findViewById(R.id.userlist_userlist_lv));
            TextView collection_use_note_TV = ((TextView) activity.findViewById(R.id.user_collection_use_note_tv));
            collection_use_note_TV.setOnClickListener(new UseNoteListener(activity));
            userListView.setOnItemLongClickListener(new DeleteListener(activity));
            activity.queryNoteView.setOnClickListener(new NoteListener(activity));
            activity.startTimeView.setOnClickListener(new StartDateListener(activity));
            activity.endTimeView.setOnClickListener(new EndDateListener(activity));
            collection_query_go_TV.setOnClickListener(new QueryListener(activity));
            activity.initQuery();
            activity.startTimeView.setText("");
            activity.endTimeView.setText("");
            activity.queryNameEdit.setText("");


            // After the clear above, nameResult is normally empty, and begin and end come from
            // initQuery's state.
            String nameResult = StringUtil.textOf(activity.queryNameEdit);
            long begin = activity.getBeginTime();

            long end = activity.getEndTime();
            // The result has the form
            // u_id=<id>&app_flag=ly&begin_t=<begin>&end_t=<end>&name=<name>. It is sent with
            // paging appended, because useBaseUrl is false.
            String tmp = StringUtil.join(StringUtil.builder("u_id="), LoginManager.userId, "&app_flag=ly")
                    + "&begin_t=" + begin;
            tmp = StringUtil.concat(tmp + "&end_t=" + end, "&name=", nameResult);
            activity.useBaseUrl = false;
            activity.extraParams = tmp;
            ServerApi api = activity.store;
            activity.url = StringUtil.join(new StringBuilder(), api.baseUrl, "/mdss/collection/QueryACollection");

        }





        boolean shouldShowDialog = false;
        String filetext = null;
        // Only the first page uses the file cache, and an empty cacheKey skips it. When cached
        // text parses, it is shown at once and then refreshed through requestPageWithDialog.
        // Without usable cache, requestPageQuiet is called.
        if (pageNo == firstPage) {
            if (cacheKey != null && cacheKey.length() >= 1) {
                // 首页第一列表从文件中读取
                String cacheName = FileCache.cacheFileName(cacheKey);
                filetext = fileCache.read(cacheName);
            }
            if (filetext != null) {
                ArrayList<Object> myitems = parseItems(filetext);
                if (myitems != null) {
                    if (items != null) {
                        StringUtil.log(StringUtil.builder("loadfromfile "), cacheKey, "test");
                        items.clear();
                        items.addAll(myitems);
                    }
                    shouldShowDialog = true;
                    refreshAdapter();
                }
            }

            if (shouldShowDialog) {
                requestPageWithDialog();
            } else {
                requestPageQuiet();
            }
        } else {
            requestPageQuiet();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * With a base URL, the result is baseURL + "&" + extraParams + "&p_size=N&p_no=M". It returns
     * without a request when getAdcQuery gives null. An empty extraParams gives baseURL +
     * "&p_size=10&p_no=0".
     */
    public final void requestPageWithDialog() {
        if (useBaseUrl) {
            String baseURL = store.getAdcQuery();
            if (baseURL == null)
                return;
            String extra = extraParams;
            if (extra != null && extra.length() > 0) {
                extra = StringUtil.builder("&")
                        .append(extra).toString();
            }
            String url2 = StringUtil.builder(baseURL)
                    .append(extra).append("&p_size=")
                    .append(pageSize).append("&p_no=").append(pageNo).toString();
            fetch(url, url2, "正在加载...");

        } else {
            // Without a base URL, the query parameters are built apart from url. extraParams
            // "a=1", pageSize 10 and pageNo 2 give "a=1&p_size=10&p_no=2".
            String extra = extraParams;
            if (extra != null && extra.length() > 0) {
                extra = StringUtil.join(new StringBuilder(), extra, "&");
            }
            String param = extra + "p_size=" + pageSize + "&p_no="
                    + pageNo;
            fetch(url, param);

        }
    }

    /**
     * Builds the same URL or parameters as requestPageWithDialog. Only which of the two branches
     * passes the "正在加载..." text to fetch is swapped.
     */
    public final void requestPageQuiet() {
        if (useBaseUrl) {
            String baseURL = store.getAdcQuery();
            if (baseURL == null)
                return;
            String extra = extraParams;
            if (extra != null && extra.length() > 0) {
                extra = StringUtil.builder("&")
                        .append(extra).toString();
            }
            String url2 = StringUtil.builder(baseURL)
                    .append(extra).append("&p_size=").append(pageSize).append("&p_no=").append(pageNo).toString();

            fetch(url, url2);

        } else {
            String extra = extraParams;
            if (extra != null && extra.length() > 0) {
                extra = StringUtil.join(new StringBuilder(), extra, "&");
            }
            String param = extra + "p_size=" + pageSize + "&p_no=" + pageNo;
            fetch(url, param, "正在加载...");
        }
    }

    @Override
    public void onRetry() {
        // Undoes the footer tap: pageNo steps back so that the next footer tap asks for the same
        // page again.
        if (mode == 0) {
            if (loadingMore) {
                loadingMore = false;
                pageNo--;
                refreshAdapter();
            }
        } else if (mode == 1) {
            // back to paging, so the next page answer is not read as a delete answer
            mode = 0;
            ToastUtil.show((GuaNetListActivity) this, "网络故障");
        }
    }

    /**
     * Reads result according to mode. Mode 0 merges a page into items. Mode 1 checks r_code from a
     * delete and removes the deleted row.
     */
    @Override
    public void onDataLoaded() {
        boolean ok = false;
        if (mode == 0) {
            if (result != null) {
                ArrayList<Object> itemsArray = parseItems(result);
                if (itemsArray != null) {
                    ok = true; // 解析成功
                    // 本地列表缓存
                    adapter.showFooter = true;
                    // A full page keeps the footer, and a short page such as 7 of 10 hides it.
                    if (itemsArray.size() < pageSize) {
                        adapter.showFooter = false;
                    }
                    if (items != null) {
                        if (pageNo == firstPage)
                            items.clear();
                        items.addAll(itemsArray);
                    }
                    // Every parsed page is written under the same cache file name, so the stored
                    // text is the most recent successful page.
                    if (cacheKey != null && cacheKey.length() >= 1) {
                        String cacheName = FileCache.cacheFileName(cacheKey);
                        fileCache.write(result, cacheName);
                    }
                }
            }

            // If a next-page load fails, pageNo is rolled back and loadingMore is cleared. A
            // failed first load returns without touching items or the adapter.
            if (!ok) {
                if (loadingMore)
                    pageNo--;
                else
                    return;
            }
            loadingMore = false;
            refreshAdapter();
        } else if (mode == 1) {
            // Handles the answer to a delete; DeleteListener starts it.
            GuaNetListActivity activity = ((GuaNetListActivity) this);
            // back to paging, so the next page answer is not read as a delete answer
            mode = 0;
            Log.v("test", StringUtil.builder("initViewByString:").append(activity.result).toString());
            ArrayList<Object> innerItems = new ArrayList<Object>();
            try {


                JSONObject json = new JSONObject(activity.result);
                int ret_code = json.getInt("r_code");
                // 反馈删除成功
                if (ret_code == 0) {
                    ToastUtil.show(activity, "删除成功");



                    int tobeDeleted = activity.deleteIndex;

                    // deleteIndex is checked against the current list, so an index that is out of
                    // range is ignored rather than throwing.
                    if (tobeDeleted >= 0 && tobeDeleted < items.size()) {
                        items.remove(tobeDeleted);
                    }

                    activity.refreshAdapter();

                } else if (!LoginManager.handleAccountStatus(ret_code, activity)) {
                    if (ret_code == 15) {
                        Log.v("test", "ret_code : " + ret_code);
                        Toast.makeText(activity, "收藏数目已满", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.v("test", "ret_code : " + ret_code);
                        Toast.makeText(activity, "网络收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
