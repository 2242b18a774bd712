/*
 * Second step of a password reset: the SMS code is checked locally, then a ResetPwdNextThread
 * started with this activity takes over. submitReset builds the request from that code and
 * LoginManager.region, using mode "comm" when ReSetPwd.resetType is 2 and "upd" otherwise, and
 * reports through handler messages. On success the SMS code is saved as the password and a dialog
 * chosen by resetType explains this. A failure shows a toast. goToUpdatePwd and goToLogin start
 * the next screen and then finish this one.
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
import app.garrovia.CancelResetListener;
import app.garrovia.ModifyPwdListener;
import app.garrovia.ConfirmResetListener;
import app.garrovia.ResetPwdNextThread;
import app.net.ServerApi;
import app.net.LoginManager;
import app.net.NoteEditDialog;

import com.example.mls.mdsliuyao.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ResetPwdNext extends Activity {
    public EditText codeInput; //验证码输入
    public Button submitButton; //提交按钮
    public ImageView backIcon; //返回按钮

    public String smsCode; //用户输入验证码
    /**
     * This holds d_code from a successful response and is stored through LoginManager in the 222
     * branch.
     */
    public Long dCode;

    /**
     * The handler is created during construction and so binds to the main looper, and submitReset
     * posts its result codes to it.
     */
    public ResetPwdNextHandler handler = new ResetPwdNextHandler(this);

    public Dialog progressDialog = null;

    /**
     * This is set before the thread starts and cleared by each handled result, so only one request
     * is running at a time.
     */
    public boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd_next);

        //获取控件
        codeInput = (EditText) findViewById(R.id.pwd_retnext_wiew_sm_code_et);
        submitButton = (Button) findViewById(R.id.pwd_retnext_view_submit_btn);
        backIcon = (ImageView) findViewById(R.id.pwd_retnext_wiew_back_iv);

        //绑定 提交按钮 单击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //规则检测
                smsCode = codeInput.getEditableText().toString();
                boolean flag = true;
                do {
                    // The checks run in order: empty, shorter than 6, then any non-digit.
                    // "1234567" passes, while "" and "12a456" fail with different toasts.
                    if (smsCode.length() < 1) {
                        Toast.makeText(ResetPwdNext.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                        flag = false;
                        break;
                    } else if (smsCode.length() < 6) {
                        Toast.makeText(ResetPwdNext.this, "请输入完整的短信验证码", Toast.LENGTH_SHORT).show();
                        flag = false;
                        break;
                    } else {
                        for (int i = 0; i < smsCode.length(); ++i) {
                            char ch = smsCode.charAt(i);
                            if (ch < '0' || ch > '9') {
                                Toast.makeText(ResetPwdNext.this, "验证码只能由数字构成", Toast.LENGTH_SHORT).show();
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
                    // Setting the flag before starting the thread means a second tap during the
                    // request does nothing.
                    submitting = true;
                    progressDialog = NoteEditDialog.createLoadingDialog(ResetPwdNext.this, "正在提交...");
                    progressDialog.show();

                    //运行网络操作线程
                    new ResetPwdNextThread(ResetPwdNext.this).start();
                }
            }
        });

        //绑定 取消 单击事件
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(ResetPwdNext.this);
            }
        });
    }

    public static void closeActivity(final ResetPwdNext activity) {
        activity.finish();
    }

    /**
     * Finishing after starting the next screen takes this step off the back stack.
     */
    public static void goToUpdatePwd(final ResetPwdNext activity) {
        Intent intent = new Intent(activity, UpdatePwd.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void goToLogin(final ResetPwdNext activity) {
        Intent intent = new Intent(activity, ULogin.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The request runs on the calling thread and produces one message. A null body or an
     * unparsable response gives 333 and r_code 0 gives 222. Any other r_code is first passed to
     * LoginManager.handleAccountStatus and then gives 444.
     */
    public static void submitReset(final ResetPwdNext activity) {
        ServerApi serverApi = new ServerApi(activity);
        String url = serverApi.getValidateMbbUrl(activity.smsCode, LoginManager.region, "upd", 0);
        // Type 2 uses mode "comm", and every other type keeps "upd".
        if (ReSetPwd.resetType == 2) {
            url = serverApi.getValidateMbbUrl(activity.smsCode, LoginManager.region, "comm", 0);
        }
        String jsonStr = serverApi.httpGetWithSession(url);
        if (jsonStr == null) {
            Log.v("test", "reg1,result==null");
            activity.handler.sendEmptyMessage(333);
        } else {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                int rCode = jObject.getInt("r_code");
                if (rCode == 0) {
                    activity.dCode = jObject.getLong("d_code");
                    // The value is discarded, but the call still sends a response without p_num to
                    // the exception path and so to 333.
                    jObject.getInt("p_num");
                    activity.handler.sendEmptyMessage(222);
                } else {
                    // handleAccountStatus runs directly on the calling thread with the raw code,
                    // before the generic 444 message is queued.
                    LoginManager.handleAccountStatus(rCode, activity);
                    activity.handler.sendEmptyMessage(444);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(333);
            }
        }
    }

    public class ResetPwdNextHandler extends Handler {
        public WeakReference<ResetPwdNext> activityRef;

        public ResetPwdNextHandler(ResetPwdNext activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is logged and dropped.
            ResetPwdNext activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            switch (msg.what) {
                case 222: //重置成功
                    // Every branch that handles a result clears submitting and dismisses the
                    // dialog, so another submission is possible afterwards.
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Saving happens for every reset type; the dialogs below depend on resetType,
                    // so a value other than 1 or 2 saves with no dialog.
                    // Type 1 resets the account of the phone given in ReSetPwd (kept in region).
                    if (ReSetPwd.resetType == 1) {
                        LoginManager.setUserId(LoginManager.region, ResetPwdNext.this);
                    }
                    // The SMS code becomes the stored password, and the response's d_code is saved
                    // before the login state is persisted.
                    LoginManager.setPassword(smsCode, ResetPwdNext.this);
                    LoginManager.dCode = dCode;
                    LoginManager.storeDCode(ResetPwdNext.this);
                    LoginManager.saveLoginState(ResetPwdNext.this);
                    if (ReSetPwd.resetType == 1) {

                        LoginManager.setPassword(smsCode, ResetPwdNext.this);
                        LoginManager.dCode = dCode;
                        LoginManager.storeDCode(ResetPwdNext.this);
                        LoginManager.saveLoginState(ResetPwdNext.this);

                        String msgText = StringUtil.join(new StringBuilder().append("恭喜你密码重置成功！\n刚收到的短信验证码："),
                                smsCode,
                                " 即为您的新密码，为安全起见，建议您尽快修改密码。");

                        // Type 1 offers cancel or modify through listeners that receive this
                        // activity, while the type 2 dialog below has only a confirm button and
                        // asks the user to log in again before changing the password.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ResetPwdNext.this);
                        builder.setMessage(msgText);
                        builder.setNegativeButton("取消", new CancelResetListener(ResetPwdNext.this));
                        builder.setPositiveButton("修改", new ModifyPwdListener(ResetPwdNext.this));
                        builder.show();


                    }
                    if (ReSetPwd.resetType == 2) {
                        String msgText = StringUtil.join(StringUtil.builder("恭喜你密码重置成功！\n刚收到的短信验证码："),
                                smsCode,
                                " 即为您的新密码，为安全起见，建议您尽快重新登录后修改密码。");
                        AlertDialog.Builder builder = new AlertDialog.Builder(ResetPwdNext.this);
                        builder.setMessage(msgText);
                        builder.setPositiveButton("确定", new ConfirmResetListener(ResetPwdNext.this));
                        builder.show();
                    }
                    break;
                case 333: //网络操作失败
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ResetPwdNext.this, "网络操作失败", Toast.LENGTH_LONG).show();
                    break;
                case 444: //验证码错误
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ResetPwdNext.this, "验证码错误", Toast.LENGTH_LONG).show();
                    break;
                // The login screen opens on top of this one without finishing it, and control then
                // falls into default.
                case 888:
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Intent loginIntent = new Intent(ResetPwdNext.this, ULogin.class);
                    ResetPwdNext.this.startActivity(loginIntent);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
