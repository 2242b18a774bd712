/*
 * Second registration step: the user types the SMS code, it is checked locally, and a RegPwdThread
 * started with this activity takes over. submitRegistration sends the request and reports only
 * through handler messages, so each result is handled on the handler's thread, where the progress
 * dialog is dismissed. On success the SMS code is saved as the password together with the returned
 * d_code and the login state, and a dialog offers to change it. A failure shows a toast and leaves
 * the screen open for another try.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.StringUtil;
import app.garrovia.KeepPwdListener;
import app.garrovia.ChangePwdListener;
import app.garrovia.RegPwdThread;
import app.net.ServerApi;
import app.net.LoginManager;
import app.net.NoteEditDialog;

import com.example.mls.mdsliuyao.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegOpPwd extends Activity {
    public EditText codeInput; //验证码输入
    public Button submitButton; //提交按钮
    public ImageView backIcon; //返回按钮

    /**
     * The handler is created during construction, so its no-argument Handler binds to the main
     * looper, and submitRegistration posts its result codes here.
     */
    public RegOpPwdHandler handler = new RegOpPwdHandler(this);

    public String smsCode; //用户输入验证码
    /**
     * This holds d_code from a successful response and is passed to LoginManager in the 222
     * branch.
     */
    public Long dCode;
    /**
     * This holds p_num from a successful response, which submitRegistration also copies into
     * LoginManager.token as a string.
     */
    public int pNum;

    public Dialog progressDialog = null;

    /**
     * The flag is set before the thread starts and cleared by each handled result, so submissions
     * never overlap.
     */
    public boolean submitting = false;

    public RegOpPwd() {
        //未使用的Handler
        new Handler() {};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_op_pwd);

        //获取控件
        codeInput = (EditText) findViewById(R.id.reg_pwd_wiew_sm_code_et);
        submitButton = (Button) findViewById(R.id.reg_pwd_view_submit_btn);
        backIcon = (ImageView) findViewById(R.id.reg_pwd_wiew_back_iv);

        //绑定 提交按钮 单击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //规则检测
                smsCode = codeInput.getEditableText().toString();
                boolean flag = true;
                do {
                    // The checks run in order: empty, shorter than 6, then any non-digit. Longer
                    // codes are allowed, so "1234567" passes while "12345" and "12a456" fail.
                    if (smsCode.length() < 1) {
                        Toast.makeText(RegOpPwd.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                        flag = false;
                        break;
                    } else if (smsCode.length() < 6) {
                        Toast.makeText(RegOpPwd.this, "请输入完整的短信验证码", Toast.LENGTH_SHORT).show();
                        flag = false;
                        break;
                    } else {
                        for (int i = 0; i < smsCode.length(); ++i) {
                            char ch = smsCode.charAt(i);
                            if (ch < '0' || ch > '9') {
                                Toast.makeText(RegOpPwd.this, "验证码只能由数字构成", Toast.LENGTH_SHORT).show();
                                flag = false;
                                break;
                            }
                        }
                    }
                } while (false);

                if (!flag) {
                    return;
                }

                //开始提交
                if (!submitting) {
                    submitting = true;
                    progressDialog = NoteEditDialog.createLoadingDialog(RegOpPwd.this, "正在提交...");
                    progressDialog.show();

                    //运行网络操作线程
                    new RegPwdThread(RegOpPwd.this).start();
                }
            }
        });

        //绑定 取消 单击事件
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(RegOpPwd.this);
            }
        });
    }

    public static void closeActivity(final RegOpPwd activity) {
        activity.finish();
    }

    public static void goToUpdatePwd(final RegOpPwd activity) {
        Intent intent = new Intent(activity, UpdatePwd.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The request runs on the calling thread and touches no views, and each outcome becomes
     * exactly one message. A null body or any r_code other than 0 or 5 gives 333, r_code 0 gives
     * 222, and r_code 5 gives 444.
     */
    public static void submitRegistration(final RegOpPwd activity) {
        ServerApi serverApi = new ServerApi(activity);
        String url = serverApi.getValidateMbbUrl(activity.smsCode, LoginManager.userId, "reg", 1);
        String jsonStr = serverApi.httpGetWithSession(url);
        // A null body is reported the same way as a network failure.
        if (jsonStr == null) {
            Log.v("test", "reg1,result==null");
            activity.handler.sendEmptyMessage(333);
        } else {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                int rCode = jObject.getInt("r_code");
                // For example, {"r_code":0,"d_code":42,"p_num":7} sets dCode to 42, pNum to 7 and
                // the token to "7" before 222 is sent.
                if (rCode == 0) {
                    activity.dCode = jObject.getLong("d_code");
                    activity.pNum = jObject.getInt("p_num");
                    LoginManager.token = "" + activity.pNum;
                    activity.handler.sendEmptyMessage(222);
                } else if (rCode == 5) {
                    activity.handler.sendEmptyMessage(444);
                } else {
                    activity.handler.sendEmptyMessage(333);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(333);
            }
        }
    }

    public class RegOpPwdHandler extends Handler {
        public WeakReference<RegOpPwd> activityRef;

        public RegOpPwdHandler(RegOpPwd activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is logged and dropped.
            RegOpPwd activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            switch (msg.what) {
                case 222: //注册成功
                    // Every branch clears submitting and dismisses the dialog, so the user can
                    // submit again after a failure.
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The SMS code becomes the stored password, and the dCode from the response is
                    // saved before the login state is persisted. The message built below tells the
                    // user that the code is now their password.
                    LoginManager.setPassword(smsCode, RegOpPwd.this);
                    LoginManager.dCode = dCode;
                    LoginManager.storeDCode(RegOpPwd.this);
                    LoginManager.saveLoginState(RegOpPwd.this);
                    LoginManager.setPassword(smsCode, RegOpPwd.this);
                    LoginManager.dCode = dCode;
                    LoginManager.storeDCode(RegOpPwd.this);
                    LoginManager.saveLoginState(RegOpPwd.this);

                    String msgText = StringUtil.join(new StringBuilder().append("恭喜你注册成功！\n刚收到的短信验证码："),
                            smsCode,
                            " 即为您的登录密码，为安全起见，建议您尽快修改密码。");

                    AlertDialog.Builder builder = new AlertDialog.Builder(RegOpPwd.this);
                    builder.setMessage(msgText);
                    // The handlers are listeners from app.garrovia, which take this activity; this
                    // activity does not close itself here.
                    builder.setNegativeButton("不修改", new KeepPwdListener(RegOpPwd.this));
                    builder.setPositiveButton("修改密码", new ChangePwdListener(RegOpPwd.this));
                    builder.show();
                    break;
                case 333: //网络操作失败
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // On failure the typed code stays in the field, so the user can tap submit
                    // again without retyping it.
                    Toast.makeText(RegOpPwd.this, "网络操作失败", Toast.LENGTH_LONG).show();
                    break;
                case 444: //验证码错误
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(RegOpPwd.this, "验证码错误", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
