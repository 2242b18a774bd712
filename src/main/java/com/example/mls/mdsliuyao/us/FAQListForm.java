/*
 * Shows a server-supplied FAQ as a paged list and opens each answer in a dialog. PagedListActivity
 * drives the flow: initViews sets the title, cache key and URL, then parseItems turns each
 * response page into FaqItem objects. getItemView draws one question per row, and onItemSelected
 * shows the answer stored on the tapped item.
 */
package com.example.mls.mdsliuyao.us;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.net.PagedListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FAQ (常见问题): a paged list of questions from the server; a tap shows the answer. Needs no
 * login.
 */
public class FAQListForm extends PagedListActivity {

    /** One question and its answer. */
    public static class FaqItem {
        public int id;
        public String question;
        public String answer;
    }

    @Override
    public void initViews() {
        titleView.setText("常见问题");
        useBaseUrl = false;
        cacheKey = "faq_list";
        url = store.getFaqListUrl();
    }

    @Override
    public View getItemView(Object item, int i) {
        TextView tv = new TextView(this);
        tv.setPadding(24, 24, 24, 24);
        tv.setText(((FaqItem) item).question);
        return tv;
    }

    @Override
    public ArrayList<Object> parseItems(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A nonzero r_code returns the same null that a parse exception returns below, so the
            // caller cannot tell the two cases apart.
            if (json.getInt("r_code") != 0) {
                return null;
            }
            JSONArray page = json.getJSONArray("r_page");
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < page.length(); i++) {
                JSONObject o = page.getJSONObject(i);
                FaqItem item = new FaqItem();
                // The opt getters give 0 or "" for a missing field instead of throwing, so one
                // incomplete entry does not lose the whole page.
                item.id = o.optInt("f_id");
                item.question = o.optString("f_q");
                item.answer = o.optString("f_a");
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onItemSelected(Object item, int i) {
        FaqItem faq = (FaqItem) item;
        // The null listener means the button only closes the dialog.
        new AlertDialog.Builder(this).setTitle(faq.question).setMessage(faq.answer)
                .setPositiveButton("确定", null).show();
    }
}
