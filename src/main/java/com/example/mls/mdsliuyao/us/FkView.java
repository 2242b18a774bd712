/*
 * Sends the user's feedback text to the server and closes once it is accepted. The submit button
 * calls sendFeedback, which cleans and checks the text, builds the query and starts the request
 * under code 703. The reply comes back in onUploadSucceeded, which reads r_code from the inherited
 * result field.
 */
package com.example.mls.mdsliuyao.us;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * Sends feedback (意见反馈) from the logged-in user. '&' and '=' are dropped from the text, since
 * the form body is sent unescaped.
 */
public class FkView extends NetActivity {
    public EditText contentEdit;
    /**
     * Only replies tagged with this request code are handled in onUploadSucceeded.
     */
    public int sendRequest = 703;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_view);
        contentEdit = (EditText) findViewById(R.id.fk_view_content_et);
        ImageView backIv = (ImageView) findViewById(R.id.fk_view_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submitBtn = (Button) findViewById(R.id.fk_view_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    public final void sendFeedback() {
        // Cleaning happens before the length check, so the replaced characters count. For example,
        // "a=b&c" becomes "a b c", which is 5 characters and passes.
        String content = contentEdit.getText().toString().replace("&", " ").replace("=", " ").trim();
        if (content.length() < 5) {
            Toast.makeText(this, "请输入至少5个字的反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String params = store.buildAdcQueryWithExtra("fk_content=" + content);
        // A null query is treated as no session: the login screen is requested and nothing is
        // sent.
        if (params == null) {
            LoginManager.requireLogin(this);
            return;
        }
        startFetchWithRetry(sendRequest, store.getFeedbackUrl(), params, "正在提交...");
    }

    @Override
    public void onUploadSucceeded(int requestCode) {
        if (requestCode != sendRequest) {
            return;
        }
        try {
            // r_code 0 is success. A nonzero code goes to handleAccountStatus, and only when that
            // returns false, or the JSON fails to parse, does the "提交失败" toast run.
            int r_code = new JSONObject(result).getInt("r_code");
            if (r_code == 0) {
                Toast.makeText(this, "反馈已提交，谢谢", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (LoginManager.handleAccountStatus(r_code, this)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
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
