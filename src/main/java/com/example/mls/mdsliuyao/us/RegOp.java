/*
 * First registration step: the user enters a phone number and an image captcha, both are checked
 * locally, and then a RegThread is started with this activity while the handler waits for its
 * result code. Three flags control submission: termsAccepted and captchaLoading decide whether the
 * button is enabled, and submitting stops a second thread from starting while one is running.
 * Every captcha load passes the shared callback to loadImageCode, so the button stays disabled
 * while an image is loading. Message 111 stores the phone number through LoginManager.setUserId
 * and hands over to RegOpPwd, while codes 333, 444 and 666 load a new captcha and show a toast.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import app.garrovia.RegThread;
import app.net.ServerApi;
import app.net.LoginManager;
import app.net.NoteEditDialog;
import app.net.StateListener;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.TkNote;

import java.lang.ref.WeakReference;

public class RegOp extends Activity {
    public EditText uidInput; //手机号输入
    public EditText captchaInput; //图片验证码输入
    public Button submitButton; //提交按钮
    public TextView tryCaptchaText; //换一换
    public ServerApi apiClient; //后台api客户端
    public ImageView captchaImage; //验证码图片
    public ImageView toggleIcon = null; //条款是否同意
    /**
     * The handler is built while the activity is constructed, so its no-argument Handler binds to
     * the looper of that thread, the main thread, and messages posted from another thread are
     * handled where views may be touched.
     */
    public RegOpHandler handler = new RegOpHandler(this);

    public String phoneNumber; //用户输入手机号
    public String captchaCode; //用户输入验证码
    /**
     * True while the terms are accepted; flipped by the terms icon, which also disables the submit
     * button or enables it again unless a captcha image is loading.
     */
    public boolean termsAccepted = true;
    /**
     * Each icon is decoded on the first toggle into its state and then reused, so it is read from
     * resources at most once.
     */
    public Bitmap agreedBitmap = null;
    public Bitmap notAgreedBitmap = null;

    /**
     * This flag mirrors the button's enabled state, and the submit listener ignores clicks while
     * it is false. It starts false, so submission opens only once something calls enableSubmit,
     * for example the captcha callback's onStop.
     */
    public boolean submitEnabled = false;
    /**
     * Only the captcha callback sets this flag, and the terms toggle reads it so that accepting
     * the terms does not enable submit in the middle of a load.
     */
    public boolean captchaLoading = false;

    /**
     * Passed to loadImageCode: submit stays disabled from onStart until onStop, so no request goes
     * out while the captcha image is loading; onStop enables it only while the terms are accepted.
     */
    public StateListener callback = new StateListener() {
        @Override
        public void onStart() {
            captchaLoading = true;
            onDisableSubmit(RegOp.this);
        }
        @Override
        public void onStop() {
            captchaLoading = false;
            if (termsAccepted) {
                onEnableSubmit(RegOp.this);
            }
        }
    };

    public Dialog progressDialog = null;

    /**
     * This is set before the thread starts and cleared by each handled result message, so only one
     * submission runs at a time.
     */
    public boolean submitting = false;

    /**
     * The flag, the grey colours and the widget's enabled state are changed together so that they
     * stay in step, and every path that blocks submission calls this method.
     */
    public final void disableSubmit() {
        submitEnabled = false;
        submitButton.setBackgroundColor(Color.rgb(233,235,236));
        submitButton.setTextColor(Color.rgb(187,187,187));
        submitButton.setEnabled(false);
    }

    public final void enableSubmit() {
        submitEnabled = true;
        submitButton.setBackgroundColor(Color.rgb(30,185,242));
        submitButton.setTextColor(Color.rgb(255,255,255));
        submitButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_op);

        // The client must exist before the captcha load that follows, because the image URL is
        // read from it.
        apiClient = new ServerApi(this);

        //获取控件
        uidInput = (EditText) findViewById(R.id.reg_view_uid_et);
        captchaInput = (EditText) findViewById(R.id.reg_view_validate_img_code_et);
        tryCaptchaText = (TextView) findViewById(R.id.reg_view_validate_img_try_tv);
        captchaImage = (ImageView) findViewById(R.id.reg_view_validate_img);
        submitButton = (Button) findViewById(R.id.reg_view_reg1_btn);
        ImageView backIcon = (ImageView) findViewById(R.id.reg_view_back_iv);
        toggleIcon = (ImageView) findViewById(R.id.reg_view_tk_ty_iv);
        TextView tkNoteText = (TextView) findViewById(R.id.reg_view_tk_note_tv);

        //链接绑定验证码回调
        ServerApi.loadImageCode(captchaImage, apiClient.getValidateCodeImgUrl(), callback);

        //绑定 刷新验证码 单击事件
        tryCaptchaText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshCaptcha(RegOp.this);
            }
        });

        //绑定 提交按钮 单击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped while the terms are declined or a captcha is loading.
                if (!submitEnabled) {
                    return;
                }

                //规则检测
                captchaCode = captchaInput.getEditableText().toString();
                // Only the captcha is trimmed. The phone number is checked exactly as typed, so a
                // trailing space makes it 12 characters long and it fails.
                captchaCode = captchaCode.trim();
                boolean flag = true;
                // This loop runs once so that each failed check can break out to the shared flag
                // test below. The break inside the digit loop leaves only that loop, but flag is
                // already false, so the click still stops.
                do {

                    // After trimming, fewer than 4 characters is rejected: "ab3 " becomes "ab3"
                    // and fails. Longer codes pass this check.
                    if (captchaCode.length() < 4) {
                        Toast.makeText(RegOp.this, "请输入完整的图片验证码", Toast.LENGTH_SHORT).show();
                        flag = false;
                        break;
                    }

                    phoneNumber = uidInput.getEditableText().toString();
                    // A number needs exactly 11 characters, a leading '1' and digits only.
                    // "13812345678" passes, "1381234567" fails the length test, and "1381234567x"
                    // fails in the loop below.
                    if (!(phoneNumber.length() == 11 && phoneNumber.charAt(0) == '1')) {
                        Toast.makeText(RegOp.this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
                        flag = false;
                        break;
                    } else {
                        for (int i = 0; i < phoneNumber.length(); ++i) {
                            char ch = phoneNumber.charAt(i);
                            if (!(ch >= '0' && ch <= '9')) {
                                Toast.makeText(RegOp.this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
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
                    // The flag is set before the thread starts so that a quick second tap finds it
                    // true. The dialog is kept in a field so the handler can dismiss it.
                    submitting = true;
                    progressDialog = NoteEditDialog.createLoadingDialog(RegOp.this, "正在提交...");
                    progressDialog.show();

                    //运行网络操作线程
                    new RegThread(RegOp.this).start();
                }
            }
        });

        //绑定 取消 单击事件
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(RegOp.this);
            }
        });

        //绑定 条款 单击事件
        tkNoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTkNote(RegOp.this);
            }
        });

        //绑定 同意图标 单击事件
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsAccepted) {
                    termsAccepted = false;
                    disableSubmit();

                    if (notAgreedBitmap == null) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which
                        // halves the icon's memory but drops alpha.
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        notAgreedBitmap = BitmapFactory.decodeStream(RegOp.this.getResources().openRawResource(R.drawable.bty_icon),
                                null, opt);
                    }
                    toggleIcon.setImageBitmap(notAgreedBitmap);
                } else {
                    termsAccepted = true;
                    if (!captchaLoading) {
                        enableSubmit();
                    }

                    if (agreedBitmap == null) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        agreedBitmap = BitmapFactory.decodeStream(RegOp.this.getResources().openRawResource(R.drawable.ty_iocn),
                                null, opt);
                    }
                    toggleIcon.setImageBitmap(agreedBitmap);
                }
            }
        });
    }

    public static void openTkNote(final RegOp activity) {
        Intent intent = new Intent(activity, TkNote.class);
        activity.startActivity(intent);
    }

    public static void closeActivity(final RegOp activity) {
        activity.finish();
    }

    /**
     * The image is reloaded through the shared callback, so submit stays disabled until the new
     * image arrives. The typed code is cleared so that a code meant for the old image is not sent.
     */
    public static void refreshCaptcha(final RegOp activity) {
        ServerApi.loadImageCode(activity.captchaImage,
                activity.apiClient.getValidateCodeImgUrl(), activity.callback);
        activity.captchaInput.setText("");
    }

    public static void onEnableSubmit(final RegOp activity) {
        activity.enableSubmit();
    }

    public static void onDisableSubmit(final RegOp activity) {
        activity.disableSubmit();
    }

    /**
     * Result codes arrive in msg.what, and any code other than the four cases is ignored.
     */
    public class RegOpHandler extends Handler {
        public WeakReference<RegOp> activityRef;

        public RegOpHandler(RegOp activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the weakly held activity has already been collected, the message is logged and
            // dropped.
            RegOp activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            switch (msg.what) {
                case 111: //提交成功
                    // Each result branch first clears submitting and dismisses the dialog, so the
                    // user can submit again later.
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The phone number validated on submit is stored before RegOpPwd starts, and
                    // finish takes this step off the back stack so that Back does not return to
                    // it.
                    LoginManager.setUserId(phoneNumber, RegOp.this);
                    Intent intent = new Intent(RegOp.this, RegOpPwd.class);
                    RegOp.this.startActivity(intent);
                    RegOp.this.finish();
                    break;
                case 333: //网络操作失败
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After a failed attempt the captcha is reloaded and its field cleared, so the
                    // next try starts with a fresh image.
                    refreshCaptcha(RegOp.this);
                    Toast.makeText(RegOp.this, "网络操作失败", Toast.LENGTH_LONG).show();
                    break;
                case 444: //验证码错误
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    refreshCaptcha(RegOp.this);
                    Toast.makeText(RegOp.this, "验证码错误", Toast.LENGTH_LONG).show();
                    break;
                case 666: //手机号已注册
                    Log.v("test", "666");
                    submitting = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    refreshCaptcha(RegOp.this);
                    Toast.makeText(RegOp.this, "该手机号码已经被注册了", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
