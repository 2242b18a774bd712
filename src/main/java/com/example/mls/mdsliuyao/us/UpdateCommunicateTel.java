/*
 * Checks the typed number, has the store build a query with comm_mobile appended, and posts it
 * under request code 702; onUploadSucceeded parses the reply. A null query means there is no
 * login, so LoginManager.requireLogin is called instead. On r_code 0 the new number goes back to
 * the caller with result code 234. Codes handled by LoginManager.handleAccountStatus stop there, 6
 * means another account uses the number, and anything else, including a reply that does not parse,
 * shows a generic failure.
 */
package com.example.mls.mdsliuyao.us;

import android.content.Intent;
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
 * Sets the contact phone (常用联系电话) of the logged-in user. Started by SelfView with the
 * current number in extra comm_mobile; a saved number goes back as result 234 with extra
 * new_comm_mobile.
 */
public class UpdateCommunicateTel extends NetActivity {
    public static final int RESULT_CHANGED = 234;

    public EditText mobileEdit;
    /**
     * Set only after the query is built, so the value returned to the caller is the one that was
     * sent.
     */
    public String newMobile = "";
    /**
     * Passed to startFetchWithRetry and checked in onUploadSucceeded.
     */
    public int updateRequest = 702;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_communicate_tel);
        mobileEdit = (EditText) findViewById(R.id.comm_tel_mobile_et);
        String current = getIntent().getStringExtra("comm_mobile");
        if (current != null) {
            mobileEdit.setText(current);
        }
        ImageView backIv = (ImageView) findViewById(R.id.comm_tel_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submitBtn = (Button) findViewById(R.id.comm_tel_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobile();
            }
        });
    }

    public final void submitMobile() {
        // Trimmed, so spaces around the number are accepted; matches needs the whole string to be
        // digits, so "1234567890a" fails.
        String mobile = mobileEdit.getText().toString().trim();
        // the same check as the registration phone: 11 digits starting with 1
        if (mobile.length() != 11 || !mobile.startsWith("1") || !mobile.matches("[0-9]+")) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String params = store.buildAdcQueryWithExtra("comm_mobile=" + mobile);
        if (params == null) {
            LoginManager.requireLogin(this);
            return;
        }
        newMobile = mobile;
        startFetchWithRetry(updateRequest, store.getUpdateCommMobileUrl(), params, "正在提交...");
    }

    @Override
    public void onUploadSucceeded(int requestCode) {
        // Replies for other request codes are ignored.
        if (requestCode != updateRequest) {
            return;
        }
        try {
            int r_code = new JSONObject(result).getInt("r_code");
            if (r_code == 0) {
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("new_comm_mobile", newMobile);
                setResult(RESULT_CHANGED, intent);
                finish();
                return;
            }
            // A true return means handleAccountStatus has dealt with the code, so no second toast
            // is shown.
            if (LoginManager.handleAccountStatus(r_code, this)) {
                return;
            }
            if (r_code == 6) {
                Toast.makeText(this, "该号码已被其他账户使用", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any nonzero code that is neither handled nor 6, and for any parse exception.
        Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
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
