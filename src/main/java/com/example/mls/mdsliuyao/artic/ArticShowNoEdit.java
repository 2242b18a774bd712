package com.example.mls.mdsliuyao.artic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.AppState;
import app.net.LoginManager;
import app.util.StringUtil;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.UserView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Another user's article as ArticListView opens it: the article as ArticShow loads it, without the
 * edit/delete menu, plus its author (to UserView) and a like icon. Likes and comments made here go
 * back to the list through AppState (zanAdded, plAdded, plRemoved).
 */
public class ArticShowNoEdit extends ArticShow {

    public int zanCode = 2;
    public String userId = "";
    public String userName = "";
    public TextView authorTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Counters of a comment screen opened from an earlier article must not count here.
        AppState.plCount = 0;
        AppState.plDeleteCount = 0;
        super.onCreate(savedInstanceState);

        // ArticShow's edit/delete menu is hidden, so this screen only reads the article.
        findViewById(R.id.activity_artic_show_title_more_iv).setVisibility(View.GONE);
        authorTv = findViewById(R.id.artic_show_author_tv);
        ImageView zanIv = findViewById(R.id.artic_show_content_zan_click_iv);

        Intent intent = getIntent();
        userId = intent.getStringExtra("u_id");
        userName = intent.getStringExtra("u_name");
        // A missing author name is shown as blank rather than as null.
        if (userName == null) {
            userName = "";
        }
        // up_t is in milliseconds since the epoch. A value of 0 or a missing extra leaves the
        // layout's time text.
        long upTime = intent.getLongExtra("up_t", 0);
        articleType = intent.getIntExtra("a_type", -1);
        if (upTime > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ((TextView) findViewById(R.id.artic_show_utime_tv)).setText(sdf.format(new Date(upTime)));
        }
        // A negative inherited likeCount is raised to 0 before a like adds to it.
        if (likeCount < 0) {
            likeCount = 0;
        }

        authorTv.setText(userName);
        authorTv.setVisibility(View.VISIBLE);
        authorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserView();
            }
        });

        zanIv.setVisibility(View.VISIBLE);
        zanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestZan();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Comments posted or deleted on ArticPlList since this screen showed its count.
        if (AppState.plCount > 0 || AppState.plDeleteCount > 0) {
            // For example, a count of 5 with two comments posted and one deleted gives 6. A
            // negative count counts as 0 first. The counters are cleared, so each change is added
            // only once.
            commentCount = Math.max(commentCount, 0) + AppState.plCount - AppState.plDeleteCount;
            AppState.plCount = 0;
            AppState.plDeleteCount = 0;
            StringUtil.setCount(new StringBuilder(), commentCount, commentCountTv);
        }
    }

    public void openUserView() {
        // Without an author id, no profile screen opens.
        if (userId != null && userId.length() >= 1) {
            Intent intent = new Intent(this, UserView.class);
            intent.putExtra("u_id", userId);
            startActivity(intent);
        }
    }

    public void requestZan() {
        // When requireLogin returns false, nothing is sent.
        if (!LoginManager.requireLogin(this)) {
            return;
        }
        String query = store.buildAdcQueryWithExtra("a_id=" + articleId);
        // No request is made without a query or with a negative article id.
        if (query == null || articleId < 0) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        startFetchWithRetry(zanCode, store.getZanArticUrl(), query, "正在提交...");
    }

    // ArticPlList and ZanUserList read the article id under the key they name (blank in the code),
    // so it is passed under that key as well as under "a_id".
    @Override
    public void startArticPlList() {
        Intent intent = new Intent(this, ArticPlList.class);
        intent.putExtra("a_id", articleId);
        intent.putExtra("", articleId);
        intent.putExtra("a_type", articleType);
        startActivity(intent);
    }

    @Override
    public void startZanUserList() {
        Intent intent = new Intent(this, ZanUserList.class);
        intent.putExtra("a_id", articleId);
        intent.putExtra("", articleId);
        startActivity(intent);
    }

    @Override
    public void onUploadSucceeded(int id) {
        // Only the like reply is handled here; other request codes go to ArticShow.
        if (id != zanCode) {
            super.onUploadSucceeded(id);
            return;
        }
        try {
            JSONObject jo = new JSONObject(result);
            int rCode = jo.getInt("r_code");
            if (rCode != 0) {
                // A code that handleAccountStatus deals with shows its own message. Any other
                // nonzero code gets the generic toast.
                if (!LoginManager.handleAccountStatus(rCode, this)) {
                    Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The server's count a_zan is used when present. Otherwise the local count goes up by
            // one, e.g. 7 becomes 8.
            likeCount = jo.optInt("a_zan", likeCount + 1);
            StringUtil.setCount(new StringBuilder(), likeCount, likeCountTv);
            likeUsersTv.setVisibility(View.VISIBLE);
            // This is read by the list so it can show the new like.
            AppState.zanAdded++;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }
}
