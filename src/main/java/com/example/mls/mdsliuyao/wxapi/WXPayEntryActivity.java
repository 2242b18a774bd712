package com.example.mls.mdsliuyao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.flags.FeatureFlags;

/**
 * The WeChat SDK's pay-result entry (it must be <package>.wxapi.WXPayEntryActivity). WeChat
 * starts it with the pay response in the intent; a successful pay sets FeatureFlags.pendingSync,
 * which the paying screen (UpdateHuiyuanNote, CeSuanItem) reads on resume to confirm the order
 * with the server. The extras are read as the SDK writes them, since the SDK itself is a stand-in.
 */
public class WXPayEntryActivity extends Activity {
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int ERR_OK = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as 0 and a missing errCode as -1, so a missing extra never counts
        // as a paid order.
        int type = getIntent().getIntExtra("_wxapi_command_type", 0);
        int errCode = getIntent().getIntExtra("_wxapi_baseresp_errcode", -1);
        if (type == COMMAND_PAY_BY_WX && errCode == ERR_OK) {
            // Only ever set true here; clearing it is left to the screen that reads it.
            FeatureFlags.pendingSync = true;
        }
        // No UI of its own; it closes right away.
        finish();
    }
}
