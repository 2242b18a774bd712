/*
 * Splash screen that counts each launch in the "authapp" preferences. While the ly_pravcy flag in
 * "app_liuyao_set" is unset, it opens PrivateNoteFormFirst instead. Otherwise it starts
 * WelcomeDelayThread with this activity, and handler opens MainActivity when it receives message
 * 1546.
 */
package com.example.mls.mdsliuyao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.listener.WelcomeDelayThread;

/**
 * 启动画面：未同意隐私政策时先到PrivateNoteFormFirst，否则稍候进入MainActivity。
 */
public class Welcome extends Activity {

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Any other message is ignored; finish keeps the splash out of the back stack once
            // MainActivity is opened.
            if (msg.what == 1546) {
                startActivity(new Intent(Welcome.this, MainActivity.class));
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 启动次数，MemberAuth读取
        SharedPreferences auth = getSharedPreferences("authapp", MODE_PRIVATE);
        auth.edit().putInt("_loadCount", auth.getInt("_loadCount", 0) + 1).commit();

        if (!getSharedPreferences("app_liuyao_set", MODE_PRIVATE).getBoolean("ly_pravcy", false)) {
            startActivity(new Intent(this, PrivateNoteFormFirst.class));
            finish();
            // Returning here means no delay thread is started for this launch.
            return;
        }
        new WelcomeDelayThread(this).start();
    }
}
