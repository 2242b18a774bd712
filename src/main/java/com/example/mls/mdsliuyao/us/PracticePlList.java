/*
 * Shows the paged comments on one practice case and lets the viewer post a comment, or edit and
 * delete their own. Every request goes through BaseActivity.fetch and comes back in onDataLoaded
 * on success or onRetry on failure. The shared state field records the kind of request last sent,
 * so those callbacks know whether to parse a page or handle a write reply. Paging advances
 * pageIndex before a load and rolls it back when the load fails. Writes change items in place
 * instead of reloading the list.
 */
package com.example.mls.mdsliuyao.us;

import app.util.ToastUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import androidx.appcompat.app.AlertDialog;

import app.garrovia.CalcState;
import app.net.BaseActivity;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.ObjectListAdapter;
import app.ui.artic.ReplyRecord;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comments on one practice case (opened with p_id), the twin of ArticPlList: a paged list, a box
 * to add one, and edit / delete on the viewer's own comments.
 */
public class PracticePlList extends BaseActivity {
    public ListView listView = null;
    public ObjectListAdapter adapter;
    public EditText inputView;
    public TextView inputClickView;

    /**
     * A page returning this many rows keeps the "更多" footer, since more rows may follow.
     */
    public int pageSize = 10;
    public int firstPage = 0;
    /**
     * Sent as p_no; the first page is 0.
     */
    public int pageIndex = firstPage;
    /**
     * -1 means no p_id arrived, and onCreate then stops before loading anything.
     */
    public int practiceId = -1;

    public ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Set while a further page is in flight; it blocks repeat footer taps and switches the footer
     * text to "加载...".
     */
    public Boolean loading = false;

    //网络请求相关
    public int stateLoad = 0, stateComment = 1, stateEdit = 2, stateDelete = 3;
    /**
     * Set just before each fetch and read in onDataLoaded and onRetry. It holds only the kind of
     * request last sent.
     */
    public int state = stateLoad;

    /**
     * Kept until the server confirms, so addLocalComment can build the new row from it.
     */
    public String pendingContent;
    /**
     * Passed with each edit or delete as the comment's owner type.
     */
    public String type = "practice";

    public EditText editView = null;
    // Id of the comment being edited or deleted (ReplyRecord.serial).
    public int replyId = 0;
    /**
     * List position of the comment being edited or deleted, used once the reply arrives to change
     * items.
     */
    public int editIndex = 0;
    /**
     * The trimmed, capped new text, applied to the row after the edit succeeds.
     */
    public String editContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_pl_list);
        listView = (ListView) findViewById(R.id.practice_pl_slist_lv);
        ImageView backIv = (ImageView) findViewById(R.id.practice_pl_back_iv);
        inputView = (EditText) findViewById(R.id.practice_pl_input_et);
        inputClickView = (TextView) findViewById(R.id.practice_pl_input_click_tv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment(PracticePlList.this);
            }
        });

        adapter = new ObjectListAdapter(items, this) {
            @Override
            public View createFooterView() {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_more_note_item, null);
                TextView tv = (TextView) layout.findViewById(R.id.list_more_note_tv);
                tv.setText(loading ? "加载..." : "更多");
                return layout;
            }

            @Override
            public View createItemView(Object item, final int i) {
                return getItemView((ReplyRecord) item, i);
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row loads the next page.
                if (position >= items.size() && !loading) {
                    // pageIndex is advanced before loadPage so the request asks for the next p_no,
                    // for example 0 to 1. refreshList then redraws the footer as "加载...".
                    state = stateLoad;
                    loading = true;
                    pageIndex = pageIndex + 1;
                    loadPage();
                    refreshList();
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            practiceId = intent.getIntExtra("p_id", -1);
        }
        // A missing id shows a toast and leaves the list empty; no request is made.
        if (practiceId < 0) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        loadPage();
    }

    public View getItemView(ReplyRecord replyRecord, int i) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.practice_pl_list_item, null);
        TextView nameTv = (TextView) layout.findViewById(R.id.practice_pl_item_name_tv);
        TextView contentTv = (TextView) layout.findViewById(R.id.practice_pl_item_content_tv);
        TextView update = (TextView) layout.findViewById(R.id.practice_pl_item_update_tv);
        TextView del = (TextView) layout.findViewById(R.id.practice_pl_item_del_tv);
        TextView timeTv = (TextView) layout.findViewById(R.id.practice_pl_item_time_tv);

        String username = replyRecord.author;
        // Long names are cut to 19 characters with no ellipsis; a 25-character name shows its
        // first 19.
        if (username.length() > 20) {
            username = username.substring(0, 19);
        }
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        nameTv.setText(username);
        // Date takes milliseconds, so pl_time is used as epoch milliseconds.
        timeTv.setText(sd.format(new Date(replyRecord.timestamp)));
        contentTv.setText(replyRecord.content);

        final String authorId = replyRecord.userId;
        final int position = i;
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PracticePlList.this, UserView.class);
                intent.putExtra("u_id", authorId);
                startActivity(intent);
            }
        });
        // Edit and delete appear only on rows whose u_id equals the logged-in user's id; a null
        // LoginManager.userId leaves them hidden.
        if (authorId.equals(LoginManager.userId)) {
            update.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editComment(position);
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(position);
                }
            });
        }
        return layout;
    }

    /**
     * The checks run in order: login, the ban (userState 2), write permission, non-empty text, the
     * 800-character cap, then the ToastUtil.isRefused check. Any failing check returns without
     * sending.
     */
    public static void submitComment(PracticePlList list) {
        if (!LoginManager.requireLogin(list)) {
            return;
        }
        if (CalcState.userState == 2) {
            ToastUtil.show(list, "你已被禁止发言");
            return;
        }
        if (!MemberAuth.checkWriteAuth(list)) {
            return;
        }
        String text = list.inputView.getEditableText().toString().trim();
        if (text.length() < 1) {
            return;
        }
        if (text.length() > 800) {
            // Longer text is cut, not refused: 801 characters become the first 800.
            text = text.substring(0, 800);
        }
        if (ToastUtil.isRefused(list, "评论", text)) {
            return;
        }
        // Saved before the request because the reply only returns an id.
        list.pendingContent = text;
        String query = list.store.buildPracticePlQuery(list.practiceId, text);
        if (query == null) {
            Toast.makeText(list, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The state is set right before the fetch so onDataLoaded treats the reply as a new
        // comment.
        list.state = list.stateComment;
        list.fetch(list.store.getSubmitPracticePlUrl(), query, "正在提交...");
    }

    public final void editComment(int position) {
        editIndex = position;
        ReplyRecord record = (ReplyRecord) items.get(position);
        replyId = record.serial;
        // Each edit gets a fresh EditText prefilled with the current text.
        editView = new EditText(this);
        editView.setText(record.content);
        new AlertDialog.Builder(this)
                .setView(editView)
                .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editContent = editView.getEditableText().toString().trim();
                        // Emptied text closes the dialog with nothing sent.
                        if (editContent.length() < 1) {
                            return;
                        }
                        if (editContent.length() > 800) {
                            editContent = editContent.substring(0, 800);
                        }
                        if (ToastUtil.isRefused(PracticePlList.this, "评论", editContent)) {
                            return;
                        }
                        sendUpdate("up", editContent, "正在修改");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public final void deleteComment(int position) {
        editIndex = position;
        replyId = ((ReplyRecord) items.get(position)).serial;
        new AlertDialog.Builder(this)
                .setMessage("删除此评论")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendUpdate("del", "", "正在删除");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** UpdatePracticePl with the query UpdateArticPl takes: o_otype up / del, p_ptype practice. */
    public final void sendUpdate(String op, String content, String message) {
        String query = store.buildArticleCommentQuery("" + practiceId, "" + replyId, "", op, type, Uri.encode(content));
        if (query == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any op other than "del" counts as an edit.
        state = "del".equals(op) ? stateDelete : stateEdit;
        fetch(store.getUpdatePracticePlUrl(), query, message);
    }

    /** One page of comments: p_id, p_size, p_no (no login needed). */
    public final void loadPage() {
        // For example, the third page is requested as p_no=2 with p_size=10.
        String query = "p_id=" + practiceId + "&p_size=" + pageSize + "&p_no=" + pageIndex;
        // Only the first page shows the progress message; later pages load quietly behind the
        // footer.
        if (pageIndex == firstPage) {
            fetch(store.getPracticePlListUrl(), query, "正在加载...");
        } else {
            fetch(store.getPracticePlListUrl(), query);
        }
    }

    @Override
    public void onRetry() {
        // A failed next-page load restores the previous pageIndex and clears loading so the footer
        // can be tapped again. A failed first page changes nothing here.
        if (state == stateLoad) {
            if (loading) {
                loading = false;
                pageIndex = pageIndex - 1;
                refreshList();
            }
        } else {
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataLoaded() {
        if (state == stateLoad) {
            // A null response or unparsable page gives null, handled like a failed load.
            ArrayList<Object> parsed = result == null ? null : parseComments(result);
            if (parsed != null) {
                // For example, 10 rows keep the footer and 7 hide it. When exactly 10 rows remain,
                // the next tap returns an empty page and then hides it.
                adapter.showFooter = parsed.size() >= pageSize;
                if (pageIndex == firstPage) {
                    // The first page replaces the list; later pages append to it.
                    items.clear();
                }
                items.addAll(parsed);
            } else if (loading) {
                // A failed next page rolls back its index, as onRetry does.
                pageIndex = pageIndex - 1;
            }
            loading = false;
            refreshList();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("r_code");
            if (code != 0) {
                // handleAccountStatus returns true when it dealt with the code itself; otherwise a
                // generic failure toast appears.
                if (!LoginManager.handleAccountStatus(code, this)) {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (state == stateComment) {
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                inputView.setText("");
                // The reply's p_id becomes the new row's serial (0 if missing), so the row can be
                // edited or deleted without a reload.
                addLocalComment(json.optInt("p_id", 0));
            } else if (state == stateEdit) {
                Toast.makeText(this, "评论修改成功", Toast.LENGTH_SHORT).show();
                // The index is checked because items may have changed since the dialog opened.
                if (editIndex < items.size()) {
                    ((ReplyRecord) items.get(editIndex)).content = editContent;
                    refreshList();
                }
            } else if (state == stateDelete) {
                Toast.makeText(this, "评论删除成功", Toast.LENGTH_SHORT).show();
                if (editIndex < items.size()) {
                    // Rows after the removed one shift up one position.
                    items.remove(editIndex);
                    refreshList();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    public final void addLocalComment(int serial) {
        ReplyRecord record = new ReplyRecord();
        record.content = pendingContent;
        // A null nickname shows as an empty name.
        record.author = LoginManager.nickname == null ? "" : LoginManager.nickname;
        record.timestamp = System.currentTimeMillis();
        record.userId = LoginManager.userId;
        record.serial = serial;
        items.add(0, record);
        refreshList();
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** r_page[]: pl_id, u_id, u_name, pl_content, pl_time. */
    public final ArrayList<Object> parseComments(String jsonString) {
        Log.v("test", "initViewByString:" + jsonString);
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            JSONObject json = new JSONObject(jsonString);
            int r_code = json.getInt("r_code");
            if (r_code != 0) {
                LoginManager.handleAccountStatus(r_code, this);
                return null;
            }
            JSONArray jsa = json.getJSONArray("r_page");
            for (int i = 0; i < jsa.length(); i++) {
                // The get calls throw on a missing field, so one bad entry makes the whole page
                // return null.
                JSONObject jo = (JSONObject) jsa.get(i);
                ReplyRecord item = new ReplyRecord();
                item.serial = jo.getInt("pl_id");
                item.userId = jo.getString("u_id");
                item.author = jo.getString("u_name");
                item.content = jo.getString("pl_content");
                item.timestamp = jo.getLong("pl_time");
                list.add(item);
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
