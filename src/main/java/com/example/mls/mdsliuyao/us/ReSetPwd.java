/*
 * Takes a phone number and an image captcha, checks both on the UI thread, then starts
 * ResetPwdThread, which answers through the activity's handler with a message code. The captcha
 * image loads through ServerApi with a StateListener that turns submit off while it loads and back
 * on when it finishes, so submit can be used only after an image has arrived. The submitting flag
 * and the progress dialog are set before the thread starts and cleared in the handler for every
 * reply, so only one request runs at a time. Codes 333, 444, 555 and 666 load a new captcha, clear
 * its input and show a toast; 111 opens ResetPwdNext and closes this screen.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.garrovia.ResetPwdThread;
import app.net.NoteEditDialog;
import app.net.ServerApi;
import app.net.StateListener;

import com.example.mls.mdsliuyao.R;

import java.lang.ref.WeakReference;

/**
 * Password reset, first step: phone number and image captcha, checked by ResetPwdThread; message
 * 111 moves on to ResetPwdNext (the SMS step). resetType 1 resets by the login phone, 2 by the
 * common phone ("comm").
 */
public class ReSetPwd extends Activity {
    /**
     * Static, so a caller sets it before startActivity; ULogin sets 1 just before it starts this
     * screen.
     */
    public static int resetType = 1;

    public EditText uidInput; //手机号输入
    public EditText captchaInput; //图片验证码输入
    public Button submitButton;
    public ImageView captchaImage;
    public ServerApi apiClient;
    /**
     * Built with this activity at field initialisation; the handler keeps only a weak reference,
     * so a reply that arrives late does not keep a finished activity alive.
     */
    public Handler handler = new ReSetPwdHandler(this);

    /**
     * Filled by submit just before ResetPwdThread is started with this activity, so they hold the
     * values of the request in flight.
     */
    public String phoneNumber;
    public String captchaCode;

    public Dialog progressDialog = null;
    /**
     * Blocks a second submit while a request is running; only the handler clears it.
     */
    public boolean submitting = false;
    /**
     * Mirrors the button state and starts false; it becomes true only when the captcha listener's
     * onStop runs.
     */
    public boolean submitEnabled = false;

    /** Submit stays disabled while the captcha image loads. */
    public StateListener callback = new StateListener() {
        @Override
        public void onStart() {
            setSubmitEnabled(false);
        }
        @Override
        public void onStop() {
            setSubmitEnabled(true);
        }
    };

    /**
     * Keeps the flag, the colours and the button's enabled state in step: enabled is blue with
     * white text, disabled is light grey with grey text.
     */
    public final void setSubmitEnabled(boolean enabled) {
        submitEnabled = enabled;
        submitButton.setBackgroundColor(enabled ? Color.rgb(30, 185, 242) : Color.rgb(233, 235, 236));
        submitButton.setTextColor(enabled ? Color.rgb(255, 255, 255) : Color.rgb(187, 187, 187));
        submitButton.setEnabled(enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_set_pwd);

        apiClient = new ServerApi(this);

        uidInput = (EditText) findViewById(R.id.re_set_pwd_uid_et);
        captchaInput = (EditText) findViewById(R.id.re_set_pwd_captcha_et);
        captchaImage = (ImageView) findViewById(R.id.re_set_pwd_captcha_iv);
        submitButton = (Button) findViewById(R.id.re_set_pwd_submit_btn);
        TextView tryText = (TextView) findViewById(R.id.re_set_pwd_captcha_try_tv);
        ImageView backIcon = (ImageView) findViewById(R.id.re_set_pwd_back_iv);

        // submitButton must already be looked up here, because the listener's onStart calls
        // setSubmitEnabled on it.
        ServerApi.loadImageCode(captchaImage, apiClient.getValidateCodeImgUrl(), callback);

        tryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha(ReSetPwd.this);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void submit() {
        // Both checks are needed: the button can be off while a captcha loads, and submitting
        // covers the time after a tap until the reply arrives.
        if (!submitEnabled || submitting) {
            return;
        }
        // Trimmed before the length check, so "ab3" with spaces around it still fails as three
        // characters.
        captchaCode = captchaInput.getEditableText().toString().trim();
        if (captchaCode.length() < 4) {
            Toast.makeText(this, "请输入完整的图片验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone is not trimmed, so a trailing space makes the length 12 and fails;
        // "12345678901" passes: 11 characters, first '1', all digits.
        phoneNumber = uidInput.getEditableText().toString();
        boolean valid = phoneNumber.length() == 11 && phoneNumber.charAt(0) == '1';
        // valid sits in the loop condition, so the scan stops at the first non-digit.
        for (int i = 0; valid && i < phoneNumber.length(); ++i) {
            char ch = phoneNumber.charAt(i);
            valid = ch >= '0' && ch <= '9';
        }
        if (!valid) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Flag and dialog are set before the thread starts, so the handler always finds them to
        // clear.
        submitting = true;
        progressDialog = NoteEditDialog.createLoadingDialog(this, "正在提交...");
        progressDialog.show();
        new ResetPwdThread(this).start();
    }

    /** A new captcha after every failed submit; the typed code is cleared with it. */
    public static void refreshCaptcha(final ReSetPwd activity) {
        ServerApi.loadImageCode(activity.captchaImage,
                activity.apiClient.getValidateCodeImgUrl(), activity.callback);
        activity.captchaInput.setText("");
    }

    public static class ReSetPwdHandler extends Handler {
        public WeakReference<ReSetPwd> activityRef;

        public ReSetPwdHandler(ReSetPwd activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            ReSetPwd activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            // Cleared before the switch, so every code, even one that is ignored, allows a new
            // submit.
            activity.submitting = false;
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            String text = null;
            switch (msg.what) {
                case 111: //短信已发送
                    // finish follows, so Back from ResetPwdNext does not come back to this step.
                    activity.startActivity(new Intent(activity, ResetPwdNext.class));
                    activity.finish();
                    return;
                case 333:
                    text = "网络操作失败";
                    break;
                case 444:
                    text = "验证码错误";
                    break;
                case 555:
                    text = "该手机号码尚未注册";
                    break;
                case 666:
                    text = "操作失败";
                    break;
                default:
                    // An unknown code leaves the captcha as it is and shows no toast; the dialog
                    // is already closed.
                    return;
            }
            // A captcha is used for one try, so a new image is loaded before the error toast.
            refreshCaptcha(activity);
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }
}
