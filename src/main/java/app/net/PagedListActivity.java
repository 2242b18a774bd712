/*
 * Supplies a reusable paged list screen: subclasses supply the row views, the parsing and the tap
 * handling through the abstract hooks, and this class runs the paging. onCreate builds the adapter
 * and binds clicks, then calls initViews so the subclass can set url, extraParams or cacheKey
 * before the first load reads them. onDataLoaded parses result into items, replacing the list on
 * firstPage and appending after it. It caches only the first page. onRetry and failed loads roll
 * pageNo back after a footer tap.
 */
package app.net;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;

import app.util.StringUtil;

public abstract class PagedListActivity extends BaseActivity {

    public ListView listView = null;
    public ObjectListAdapter adapter;

    public int pageSize = 10; // 每页数目
    public int firstPage = 0;
    public int pageNo = 0; // 当前页数
    public String cacheKey = "";
    public String url = "";
    public String extraParams = ""; // 附加参数
    /**
     * Guards against a second next-page request while one is pending. It also picks the footer
     * text.
     */
    public Boolean loadingMore = false;
    /**
     * Per instance here. The adapter wraps this list object, so it is only cleared and refilled in
     * place.
     */
    public ArrayList<Object> items = new ArrayList<Object>(); // 列表数据的存储
    public StoragePaths storagePaths = new StoragePaths();
    public FileCache fileCache = new FileCache();

    public TextView titleView = null;
    public boolean detached = false;
    public boolean useBaseUrl = true;

    // 下层子类必须实现以下方法
    // 初始化界面
    public abstract void initViews();

    // 构造毎个项目的 View, 注: 除了末尾自动加的 extra item 之外
    public abstract View getItemView(Object item, int i);

    // 根据数据列表的原始字符串返回数据项,null 表示解析错误
    public abstract ArrayList<Object> parseItems(String result);

    // 选择响应
    public abstract void onItemSelected(Object item, int i);

    /**
     * Returns null outside items, including the footer position.
     */
    public Object getItem(int i) {
        if (i >= 0 && i < items.size())
            return items.get(i);
        else
            return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_share_list_view);

        listView = (ListView)
                findViewById(R.id.share_sample_list_view_slist_lv);
        this.titleView = (TextView) this
                .findViewById(R.id.share_sample_list_view_title_iv);
        ImageView back = (ImageView) this
                .findViewById(R.id.share_sample_list_view_back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Rows are delegated to getItemView. The footer label follows loadingMore at the time it
        // is inflated.
        adapter = new ObjectListAdapter(items, this) {

            @Override
            public View createItemView(Object item, int i) {
                return getItemView(item, i);
            }

            @Override
            public View createFooterView() {
                PagedListActivity activity = PagedListActivity.this;
                LinearLayout moreView = (LinearLayout) activity
                        .getLayoutInflater().inflate(
                                R.layout.list_more_note_item, null);
                ((TextView) moreView.findViewById(R.id.list_more_note_tv))
                        .setText(loadingMore ? "加载..." : "更多");
                return moreView;
            }

        };

        // detached 时不绑定适配器和点击响应
        if (detached)
            return;

        // Bound before initViews, so subclasses can already rely on listView having this adapter.
        listView.setAdapter(adapter);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, android.view.View view,
                                    int position, long id) {
                // A position inside items goes to onItemSelected, and the position just past them
                // is the "更多" footer.
                if (position < items.size()) {
                    Object item = getItem(position);
                    onItemSelected(item, position);
                } else {
                    // pageNo is bumped before the request so that p_no carries the new page, and
                    // the redraw shows "加载..." in the footer.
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
        // Runs before the cache read and the first request, so fields set here (url, extraParams,
        // cacheKey, useBaseUrl, pageSize) take effect for page firstPage.
        initViews();
        boolean shouldShowDialog = false;
        String filetext = null;
        // When cached text parses, it is shown immediately and the request uses
        // requestPageWithDialog. With no cache or an empty cacheKey, requestPageQuiet is used.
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
     * Redraws the rows from items (after a child screen changed counters on one); unlike
     * refreshAdapter, subclasses do not override it.
     */
    public final void reloadPage() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With a base URL, the result is baseURL + "&" + extraParams + "&p_size=N&p_no=M". Without
     * one, extraParams "a=1" and page 2 of 10 give the parameters "a=1&p_size=10&p_no=2" for url.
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
     * Builds the same request as requestPageWithDialog. The "正在加载..." text goes to fetch in the
     * other branch.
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
    public void onDataLoaded() {
        boolean ok = false;

        Log.v("test", result);
        if (result != null) {
            ArrayList<Object> itemsArray = parseItems(result);
            if (itemsArray != null) {
                ok = true; // 解析成功
                // 本地列表缓存
                adapter.showFooter = true;
                // A page shorter than pageSize, such as 4 of 10, hides the footer, because no more
                // pages are expected.
                if (itemsArray.size() < pageSize) {
                    adapter.showFooter = false;
                }
                if (items != null) {
                    if (pageNo == firstPage)
                        items.clear();
                    items.addAll(itemsArray);
                }
                if (pageNo == firstPage && cacheKey != null && cacheKey.length() >= 1) {
                    String cacheName = FileCache.cacheFileName(cacheKey);
                    // Only the first page's raw response is written; the next start shows it first.
                    fileCache.write(result, cacheName);
                }
            }
        }

        // If a next-page load fails, pageNo returns to the last good page. A failed first load
        // leaves the list and loadingMore unchanged.
        if (!ok) {
            if (loadingMore)
                pageNo--;
            else
                return;
        }
        loadingMore = false;
        refreshAdapter();
    }

    /**
     * Cancels a pending footer tap, so that the next tap requests the same page number again.
     */
    @Override
    public void onRetry() {
        if (loadingMore) {
            loadingMore = false;
            pageNo--;
            refreshAdapter();
        }
    }
}
