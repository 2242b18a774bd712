/*
 * Reads u_id from the intent and finishes at once if it is missing or empty; otherwise it fetches
 * the profile from the store's user info URL under request code 704. onFetchSucceeded checks
 * r_code: 3 means no such user, any other nonzero value a failure, and 0 fills the six text views.
 * Text fields are passed through nilToEmpty first.
 */
package com.example.mls.mdsliuyao.us;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * Another user's public profile, for the user id in extra u_id: number, name, sex, age, city and
 * points. Needs no login.
 */
public class UserView extends NetActivity {
    public TextView pnumberText;
    public TextView unameText;
    public TextView usexText;
    public TextView uageText;
    public TextView ucityText;
    public TextView jfText;
    /**
     * Passed to startFetch; onFetchSucceeded does not check it.
     */
    public int queryRequest = 704;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view);
        pnumberText = (TextView) findViewById(R.id.user_view_pnumber_tv);
        unameText = (TextView) findViewById(R.id.user_view_uname_tv);
        usexText = (TextView) findViewById(R.id.user_view_usex_tv);
        uageText = (TextView) findViewById(R.id.user_view_uage_tv);
        ucityText = (TextView) findViewById(R.id.user_view_ucity_tv);
        jfText = (TextView) findViewById(R.id.user_view_jf_tv);
        ImageView backIv = (ImageView) findViewById(R.id.user_view_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String userId = getIntent().getStringExtra("u_id");
        if (userId == null || userId.length() < 1) {
            Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
            finish();
            // The return keeps startFetch from running after finish.
            return;
        }
        startFetch(queryRequest, store.getUserInfoUrl(userId), "...");
    }

    @Override
    public void onFetchSucceeded(int requestCode) {
        try {
            JSONObject json = new JSONObject(result);
            int r_code = json.getInt("r_code");
            // The screen stays open on 3, with its views left empty.
            if (r_code == 3) {
                Toast.makeText(this, "用户不存在", Toast.LENGTH_LONG).show();
                return;
            }
            if (r_code != 0) {
                Toast.makeText(this, "网络操作失败", Toast.LENGTH_LONG).show();
                return;
            }
            pnumberText.setText(nilToEmpty(json.optString("u_pnumber")));
            unameText.setText(nilToEmpty(json.optString("u_name")));
            // the server codes sex as 1 = 男, 0 = 女
            int sex = json.optInt("u_sex", -1);
            // Any other value, including a missing field read as -1, leaves the sex empty.
            usexText.setText(sex == 1 ? "男" : sex == 0 ? "女" : "");
            // A missing u_age shows as "0"; u_jf below is handled the same way.
            uageText.setText("" + json.optInt("u_age"));
            ucityText.setText(nilToEmpty(json.optString("u_city")));
            jfText.setText("" + json.optInt("u_jf"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "网络操作失败", Toast.LENGTH_LONG).show();
        }
    }

    // The server sends the literal "nil" for empty text fields.
    public static String nilToEmpty(String s) {
        // A null string also becomes empty.
        return s == null || s.equals("nil") ? "" : s;
    }

    @Override
    public void onFetchFailed(int requestCode) {
        Toast.makeText(this, "网络操作失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUploadSucceeded(int requestCode) {
    }

    @Override
    public void onUploadFailed(int requestCode) {
    }
}
