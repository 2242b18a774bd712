/*
 * Checks for an 11-digit phone that starts with 1 and a non-empty password, has the store
 * inherited from NetActivity build the login query, and starts a request with retries. The reply
 * comes back in onUploadSucceeded through the inherited result field. On r_code 0 the reply's
 * fields are copied into LoginManager's static session state and the screen finishes; any other
 * code only shows a toast. The phone field is filled in from LoginManager.userId, and the register
 * and forgot-password links each start the next screen and finish this one.
 */
package com.example.mls.mdsliuyao.us;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

/**
 * The login screen: phone and password. On success the login is stored through LoginManager as
 * registration stores it (user id, password hash, d_code, login flag) and the screen closes,
 * back to the one that sent the user here. Links to RegOp and ReSetPwd.
 */
public class ULogin extends NetActivity {
    public EditText uidInput; //手机号输入
    public EditText pwdInput; //密码输入
    public Button loginButton;

    /**
     * Kept as fields because onUploadSucceeded stores them after the reply; they hold the values
     * of the last submit.
     */
    public String phoneNumber;
    public String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ulogin);

        uidInput = (EditText) findViewById(R.id.ulogin_uid_et);
        pwdInput = (EditText) findViewById(R.id.ulogin_pwd_et);
        loginButton = (Button) findViewById(R.id.ulogin_login_btn);
        ImageView backIcon = (ImageView) findViewById(R.id.ulogin_back_iv);
        TextView regText = (TextView) findViewById(R.id.ulogin_reg_tv);
        TextView forgetText = (TextView) findViewById(R.id.ulogin_forget_tv);

        if (LoginManager.userId != null && LoginManager.userId.length() > 0) {
            uidInput.setText(LoginManager.userId);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ULogin.this, RegOp.class));
                finish();
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 makes ReSetPwd reset by the login phone.
                ReSetPwd.resetType = 1;
                startActivity(new Intent(ULogin.this, ReSetPwd.class));
                finish();
            }
        });
    }

    public void submitLogin() {
        // The phone is trimmed but the password is not, so spaces typed into a password are sent
        // with it.
        phoneNumber = uidInput.getEditableText().toString().trim();
        password = pwdInput.getEditableText().toString();
        // The length and first-character test runs first, so the digit loop only ever scans 11
        // characters.
        if (!(phoneNumber.length() == 11 && phoneNumber.charAt(0) == '1')) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < phoneNumber.length(); ++i) {
            char ch = phoneNumber.charAt(i);
            if (!(ch >= '0' && ch <= '9')) {
                Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (password.length() < 1) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String params = store.buildLoginQuery(phoneNumber, password);
        // A null query ends the submit without a message.
        if (params == null) {
            return;
        }
        // Request code 0; onUploadSucceeded does not look at the code.
        startFetchWithRetry(0, store.getUserLoginUrl(), params, "正在登录...");
    }

    /**
     * r_code 0: logged in; 3: no such user; 7: disabled; any other: wrong password.
     */
    @Override
    public void onUploadSucceeded(int requestCode) {
        // A reply that does not parse, or lacks r_code, d_code or p_num, throws into the catch and
        // is shown as a network failure.
        try {
            JSONObject data = new JSONObject(result);
            int r = data.getInt("r_code");
            if (r == 0) {
                LoginManager.setUserId(phoneNumber, this);
                LoginManager.setPassword(password, this);
                // d_code is stored before saveLoginState, so the saved state includes it.
                LoginManager.dCode = data.getLong("d_code");
                LoginManager.storeDCode(this);
                LoginManager.saveLoginState(this);
                // p_num becomes the token as text: 42 gives "42".
                LoginManager.token = "" + data.getInt("p_num");
                LoginManager.nickname = text(data, "u_name");
                // A missing u_sex defaults to 1, and any value other than 0 shows as 男.
                LoginManager.gender = data.optInt("u_sex", 1) == 0 ? "女" : "男";
                // A missing u_age keeps the age already held.
                LoginManager.age = data.optInt("u_age", LoginManager.age);
                LoginManager.city = text(data, "u_city");
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (r == 3) {
                Toast.makeText(this, "该手机号码尚未注册", Toast.LENGTH_LONG).show();
            } else if (r == 7) {
                // The return value of handleAccountStatus is not used here.
                LoginManager.handleAccountStatus(r, this);
            } else {
                Toast.makeText(this, "手机号码或密码错误", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.v("test", "login answer " + result);
            Toast.makeText(this, "网络操作失败", Toast.LENGTH_LONG).show();
        }
    }

    /** The server writes empty texts as "nil". */
    private static String text(JSONObject data, String key) {
        // A missing key gives "" as well, so both cases end up empty.
        String s = data.optString(key, "");
        return "nil".equals(s) ? "" : s;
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
