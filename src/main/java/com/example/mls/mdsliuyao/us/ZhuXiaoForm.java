/*
 * Once LoginManager.requireLogin passes, posts the store's login query to the cancellation URL
 * under request code 701. A reply with r_code 0 logs out through LoginManager, sets the static
 * accountCancelled flag and finishes. Codes handled by LoginManager.handleAccountStatus stop
 * there, and any other code or a reply that does not parse shows a failure toast.
 */
package com.example.mls.mdsliuyao.us;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * Cancels (注销) the logged-in account: a warning and a confirm button. On success the user is
 * logged out and accountCancelled is set, so SelfView and SelfOpForm close when shown again.
 */
public class ZhuXiaoForm extends NetActivity {
    // Read by SelfView and SelfOpForm on resume; SelfOpForm clears it.
    public static boolean accountCancelled = false;

    /**
     * Passed with the request and checked again in onUploadSucceeded.
     */
    public int cancelRequest = 701;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu_xiao_form);
        ImageView backIv = (ImageView) findViewById(R.id.zhuxiao_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submitBtn = (Button) findViewById(R.id.zhuxiao_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccount();
            }
        });
    }

    public final void cancelAccount() {
        if (!LoginManager.requireLogin(this)) {
            return;
        }
        String params = store.getAdcQuery();
        // A null query even after requireLogin passed is reported as not logged in.
        if (params == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        startFetchWithRetry(cancelRequest, store.getZhuXiaoUrl(), params, "正在注销...");
    }

    @Override
    public void onUploadSucceeded(int requestCode) {
        if (requestCode != cancelRequest) {
            return;
        }
        try {
            int r_code = new JSONObject(result).getInt("r_code");
            if (r_code == 0) {
                // Logout runs before the flag is set, so a screen that reads the flag on resume
                // finds the session already gone.
                LoginManager.logout(this);
                accountCancelled = true;
                Toast.makeText(this, "账户已注销", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            if (LoginManager.handleAccountStatus(r_code, this)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for unhandled nonzero codes and for parse exceptions.
        Toast.makeText(this, "注销失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUploadFailed(int requestCode) {
        Toast.makeText(this, "网络操作失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFetchSucceeded(int requestCode) {
    }

    @Override
    public void onFetchFailed(int requestCode) {
    }
}
