/*
 * Checks the three fields on the device: the old password must not be empty, the new one needs at
 * least six characters, and the confirmation must equal it. Then it requires a login and has the
 * store build the query with both passwords before posting it. The reply's r_code decides the
 * outcome: 0 stores the new password through LoginManager and saves the login state, 2 reports a
 * wrong old password, and other codes go to LoginManager.handleAccountStatus, with a generic toast
 * when it does not handle them.
 */
package com.example.mls.mdsliuyao.us;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * Sets a new password (after register or reset, or from SelfView): old, new and confirm. Sent
 * with the login token; the new password's hash is stored on success.
 */
public class UpdatePwd extends NetActivity {
    public EditText oldInput;
    public EditText newInput;
    public EditText confirmInput;

    /**
     * Only the new password is kept as a field, because the reply handler stores it.
     */
    public String newPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        oldInput = (EditText) findViewById(R.id.update_pwd_old_et);
        newInput = (EditText) findViewById(R.id.update_pwd_new_et);
        confirmInput = (EditText) findViewById(R.id.update_pwd_confirm_et);
        ImageView backIcon = (ImageView) findViewById(R.id.update_pwd_back_iv);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update_pwd_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void submit() {
        String oldPassword = oldInput.getEditableText().toString();
        newPassword = newInput.getEditableText().toString();
        if (oldPassword.length() < 1) {
            Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // "abc12" has five characters and stops here; the confirmation is compared exactly, with
        // no trimming.
        if (newPassword.length() < 6) {
            Toast.makeText(this, "新密码至少6位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmInput.getEditableText().toString())) {
            Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The login check comes after the input checks, so input errors show first.
        if (!LoginManager.requireLogin(this)) {
            return;
        }
        String params = store.buildUpdatePwdQuery(oldPassword, newPassword);
        if (params == null) {
            // A null query is handled like r_code 5, the refused-token case.
            LoginManager.handleAccountStatus(5, this);
            return;
        }
        startFetchWithRetry(0, store.getUpdatePwdUrl(), params, "正在提交...");
    }

    /** r_code 0: changed; 2: old password wrong; 5/7: token refused / disabled. */
    @Override
    public void onUploadSucceeded(int requestCode) {
        try {
            int r = new JSONObject(result).getInt("r_code");
            if (r == 0) {
                // The password is set before saveLoginState, so the saved state carries the new
                // one.
                LoginManager.setPassword(newPassword, this);
                LoginManager.saveLoginState(this);
                Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (r == 2) {
                Toast.makeText(this, "原密码错误", Toast.LENGTH_LONG).show();
            } else if (!LoginManager.handleAccountStatus(r, this)) {
                Toast.makeText(this, "密码修改失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A reply that does not parse is reported as a network failure.
            Toast.makeText(this, "网络操作失败", Toast.LENGTH_LONG).show();
        }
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
