/*
 * Runs the membership upgrade screen. It loads the fee list for the logged-in user and lets the
 * user pick one of three plans. It then creates a server order, hands it to either WeChat Pay or
 * an Alipay task, and confirms the payment with the server. Network results arrive through the
 * upload callbacks, told apart by the request codes queryFeesRequest, createOrderRequest and
 * confirmRequest. selectedMonths, outTradeNo, payMode and retryCount carry state from the order
 * step through payment to confirmation, so a confirmation relies on an earlier step having set
 * outTradeNo. Static flags in FeatureFlags and wxPayPending hold payment state across activities
 * and are checked again in onResume.
 */
package com.example.mls.mdsliuyao.member;

import app.util.ToastUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calendar.ValueHolder;
import app.member.UpdateConfirmListener;
import app.member.UpdateCancelListener;
import app.member.UpgradePayTask;
import app.net.MemberAuth;
import app.net.ServerApi;
import app.net.FormThread;
import app.net.LoginManager;
import app.net.NetActivity;
import app.flags.FeatureFlags;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.ULogin;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateHuiyuanNote extends NetActivity {
    /**
     * Created and registered in onCreate; startWechatPay sends the pay request through it.
     */
    public IWXAPI wxApi;
    public TextView item1PriceText;
    public TextView item2PriceText;
    public TextView item3PriceText;
    public TextView totalPriceText;

    public CheckBox item1CheckBox;
    public CheckBox item2CheckBox;
    public CheckBox item3CheckBox;
    public LinearLayout item1Layout;
    public LinearLayout item2Layout;
    public LinearLayout item3Layout;
    public LinearLayout contentLayout;
    /**
     * Default labels shown before the fee query returns; onUploadSucceeded overwrites all three
     * with the server prices.
     */
    public String item1PriceLabel = "￥9.9";
    public String item2PriceLabel = "￥19.9";
    public String item3PriceLabel = "￥29.9";
    /**
     * Filled from the fee list by name; they stay 0 until the fee query succeeds, and a fee
     * missing from the list also leaves 0.
     */
    public double item1Price = 0;
    public double item2Price = 0;
    public double item3Price = 0;
    /**
     * Plan code sent to the server: selectItem stores 1, 3 or 5 for the first, second or third
     * item, and onCreate calls selectItem(0) so it is 1 before any button can be pressed.
     */
    public int selectedMonths = 0;
    /**
     * Set by the pay button pressed; startPay uses it to decide whether the member type is offset,
     * and the order callback uses it to choose between WeChat and the Alipay task.
     */
    public boolean payByWechat = false;
    public String memberNo = "";
    // The membership changed (set on a confirmed upgrade): SelfView closes and SelfOpForm
    // refreshes when shown again.
    public static boolean wxPayPending = false;

    /**
     * Request codes passed with each request and received back as callerId; the three values must
     * stay distinct, since the upload callbacks branch on them with independent ifs.
     */
    public int queryFeesRequest = 99;
    public int createOrderRequest = 888;
    public int confirmRequest = 999;
    public ArrayList<ValueHolder> feeList = new ArrayList<ValueHolder>();

    /**
     * Order number used by confirmMemberAdd: set from trade_no for WeChat orders and from
     * out_trade_no in the Alipay result.
     */
    public String outTradeNo = "";
    /**
     * Confirmation retries done so far; retryConfirm allows five before giving up.
     */
    public int retryCount = 0;
    /**
     * Sent as zfd in the confirmation request: "y" after a reported payment, "n" on the onResume
     * path taken when FeatureFlags.showTips is set.
     */
    public String payMode = "y";

    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultInfo = null;
                    String resultStatus = null;
                    if (payResult != null) {
                        // Picks out resultStatus and result by key; a null map leaves both null,
                        // which falls to the else branch below.
                        for (String key : payResult.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                resultStatus = payResult.get(key);
                            } else if (TextUtils.equals(key, "result")) {
                                resultInfo = payResult.get(key);
                            } else if (TextUtils.equals(key, "memo")) {
                                String memo = payResult.get(key);
                            }
                        }
                    }
                    // Status "9000" leads to confirmation; "6001" only shows the cancellation
                    // toast, and any other status, including a missing one, shows the
                    // install-or-contact toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        JSONObject resultObject = null;
                        try {
                            // result is JSON whose alipay_trade_app_pay_response object holds
                            // out_trade_no; a missing key or a null result throws and shows the
                            // network error dialog instead of confirming.
                            resultObject = new JSONObject(resultInfo);
                            JSONObject alipayResponse = resultObject.getJSONObject("alipay_trade_app_pay_response");
                            String orderNumber = alipayResponse.getString("out_trade_no");
                            outTradeNo = orderNumber;
                            // A new confirmation starts with a fresh retry budget and payMode "y".
                            retryCount = 0;
                            payMode = "y";
                            confirmMemberAdd(outTradeNo, payMode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showNetworkErrorDialog();
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("取消付款");
                        } else {
                            showToast("请检查是否已安装支付宝客户端或联系支付宝客服");
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_huiyuan_note);
        // Resets the cross-screen payment flags so state left from an earlier visit cannot trigger
        // a confirmation in onResume.
        payByWechat = false;
        FeatureFlags.showTips = false;
        FeatureFlags.pendingSync = false;
        wxPayPending = false;
        // The same app ID string is used both to create the API object and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        item1PriceText = (TextView) findViewById(R.id.huiyuan_item1_price_tv);
        item2PriceText = (TextView) findViewById(R.id.huiyuan_item2_price_tv);
        item3PriceText = (TextView) findViewById(R.id.huiyuan_item3_price_tv);
        totalPriceText = (TextView) findViewById(R.id.huiyuan_all_price_tv);

        item1CheckBox = (CheckBox) findViewById(R.id.huiyuan_item1_cb);
        item2CheckBox = (CheckBox) findViewById(R.id.huiyuan_item2_cb);
        item3CheckBox = (CheckBox) findViewById(R.id.huiyuan_item3_cb);

        item1Layout = (LinearLayout) findViewById(R.id.update_huiyuan_item1_ll);
        item2Layout = (LinearLayout) findViewById(R.id.update_huiyuan_item2_ll);
        item3Layout = (LinearLayout) findViewById(R.id.update_huiyuan_item3_ll);
        contentLayout = (LinearLayout) findViewById(R.id.activity_update_huiyuan_note_ll);
        item1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 selectItem(0);
            }
        });

        item2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 selectItem(1);
            }
        });
        item3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 selectItem(2);
            }
        });

        TextView yzfBtn = (TextView) findViewById(R.id.huiyuan_zf_tv);
        yzfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay button: clears the WeChat choice and the pending flags before creating an
                // order; unlike the WeChat button it leaves FeatureFlags.pendingSync as it is.
                payByWechat = false;
                wxPayPending = false;
                FeatureFlags.showTips = false;
                startPay();
            }
        });

        TextView wxBtn = (TextView) findViewById(R.id.huiyuan_zf_wx_tv);
        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByWechat = true;
                wxPayPending = false;
                FeatureFlags.showTips = false;
                FeatureFlags.pendingSync = false;
                startPay();
            }
        });

        TextView safeNoteBtn = (TextView) findViewById(R.id.huiyan_zsgn_note_tv);
        safeNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberNote();
            }
        });

        ImageView backBtn = (ImageView) findViewById(R.id.huiyuan_note_back_iv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Selects the first plan so selectedMonths is 1; the total it shows is still 0, but
        // contentLayout stays hidden until the fee query succeeds and calls selectItem(0) again.
        selectItem(0);
        item1PriceText.setText(item1PriceLabel);
        item2PriceText.setText(item2PriceLabel);
        item3PriceText.setText(item3PriceLabel);

        // Without saved login info the screen closes at once.
        boolean initSuccess = LoginManager.loadLoginInfo(this) != null;
        if (!initSuccess) {
            this.finish();
            return;
        }
        // Hidden until the fee list has loaded, so no plan can be paid before server prices are
        // shown.
        contentLayout.setVisibility(View.INVISIBLE);
        ServerApi store = this.store;
        String finalURL = new StringBuilder().append(store.baseUrl).append("/member/QueryMemberFyEntire").toString();
        String params = null;
        String userId = LoginManager.userId;
        // An empty user ID opens the login screen without finishing this one, and no fee query is
        // sent, so the content stays hidden.
        if (userId != null && userId.length() >= 1) {
            params = "u_id=" + userId;
        }
        if (params == null) {
            startActivity(new Intent(this, ULogin.class));
        } else {
            startFetchWithRetry(queryFeesRequest , finalURL, params, "正在加载...");
        }
    }

    public final void startPay() {
        // Each new order resets the confirmation retry budget.
        retryCount = 0;
        int requestCode = createOrderRequest;
        String title = "正在加载";
        ServerApi store = new ServerApi(this);
        String finalURL = new StringBuilder().append(store.baseUrl).append("/member/AddToLyMember").toString();
        int buffer = 0;
        String params = "";
        // WeChat orders use the member type offset by 10
        if (payByWechat) {
            FeatureFlags.pendingSync = false;
            // Example: the third plan sends type 15 with WeChat and type 5 with Alipay.
            buffer = selectedMonths + 10;
            params = store.buildMTypeQuery(selectedMonths + 10);
        } else {
            buffer = selectedMonths;
            params = store.buildMTypeQuery(selectedMonths);
        }
        // A second tap while busy sends nothing, though retryCount has already been reset.
        if (!busy) {
            busy = true;
            this.requestCode = requestCode;
            showProgress(title);
            // FormThread posts to the order URL and, when that fails, once more to the same URL
            FormThread postThread = new FormThread(this, finalURL, null, params);
            postThread.start();
        }
    }

    // All three requests (fees, order, confirm) are POSTs, which NetActivity reports through the
    // upload callbacks.
    @Override
    public void onUploadSucceeded(int callerId) {
        // Fee query: any nonzero r_code closes the screen, with a toast only for code 7.
        if (callerId == queryFeesRequest) {
            feeList.clear();
            try {
                JSONObject responseJson;
                int status;
                responseJson = new JSONObject(result);
                status = responseJson.getInt("r_code");
                if (status != 0) {
                    if (status == 7) {
                        Toast.makeText(this, "该账户已被禁用", Toast.LENGTH_SHORT).show();
                    }
                    this.finish();
                    return;
                }
                int memState = responseJson.getInt("ly_m_state");
                // States 1 and -1 are the values onUpgradeSuccess stores, so they are saved, the
                // user is told they are already a member and the screen closes.
                if (memState == 1 || memState == -1) {
                    MemberAuth.setMemberState(this, memState);
                    Toast.makeText(this, "您已经是会员了", Toast.LENGTH_SHORT).show();
                    this.finish();
                    return;
                }
                // Each m_fy_list entry becomes a ValueHolder with fy_name as text and fy_v as
                // value; getPriceByName looks them up below.
                JSONArray abc = responseJson.getJSONArray("m_fy_list");
                feeList.clear();
                for (int i = 0; i < abc.length(); i++) {
                    JSONObject item = (JSONObject) abc.get(i);
                    ValueHolder fee = new ValueHolder();
                    fee.text = item.getString("fy_name");
                    fee.value = item.getDouble("fy_v");
                    feeList.add(fee);
                }
            } catch (Exception e1) {
                // A parse failure returns before the prices are set, leaving contentLayout hidden.
                e1.printStackTrace();
                return;
            }
            // Fee names ly_m_1, ly_m_3 and ly_m_5 line up with the plan codes 1, 3 and 5 that
            // selectItem stores.
            item1Price = getPriceByName("ly_m_1");
            item2Price = getPriceByName("ly_m_3");
            item3Price = getPriceByName("ly_m_5");
            this.item1PriceText.setText("￥" + item1Price);
            this.item2PriceText.setText("￥" + item2Price);
            this.item3PriceText.setText("￥" + item3Price);
            // Selecting the first plan again refreshes the total with the loaded price.
            selectItem(0);
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (callerId == createOrderRequest) {
            String jsonData = result;
            try {
                JSONObject mainJson = new JSONObject(jsonData);
                // r_code is compared as text, so only the exact value 0 counts as success.
                String sucStr = mainJson.getInt("r_code") + "";
                if (!sucStr.equals("0")) {
                    // handleAccountStatus gets the nonzero code first; only when it returns false
                    // does this screen show the order error and close.
                    boolean isRelogin = LoginManager.handleAccountStatus(mainJson.getInt("r_code"), this);
                    if (!isRelogin) {
                        this.showToast("订单数据错误");
                        this.finish();
                    }
                } else {
                    if (payByWechat) {
                        // Every PayReq field comes from the server reply; outTradeNo is kept for
                        // the later confirmation.
                        outTradeNo = mainJson.optString("trade_no");
                        String appId = mainJson.optString("appid");
                        String partnerId = mainJson.optString("partnerid");
                        String prepayId = mainJson.optString("prepayid");
                        String nonceStr = mainJson.optString("noncestr");
                        String timeStamp = mainJson.optString("timestamp");
                        String sign = mainJson.optString("sign");
                        startWechatPay(appId, partnerId, prepayId, nonceStr, timeStamp, sign);
                    } else {
                        // Alipay orders: s_m_no is handed to UpgradePayTask, which runs on its own
                        // thread.
                        memberNo = mainJson.getString("s_m_no");
                        UpgradePayTask upgrdaePayTask = new UpgradePayTask(UpdateHuiyuanNote.this, memberNo);
                        Thread upgradePayTaskTread = new Thread(upgrdaePayTask);
                        upgradePayTaskTread.start();
                    }
                }
            } catch (Exception e1) {
                this.showToast("订单数据错误");
                this.finish();
                e1.printStackTrace();
            }
        }
        if (callerId == confirmRequest) {
            String jsonData = result;
            try {
                JSONObject mainJson = new JSONObject(jsonData);
                // A nonzero r_code ends with the failure dialog and no retry; only an unreadable
                // reply goes through retryConfirm.
                int r_code = mainJson.getInt("r_code");
                if (r_code != 0) {
                    showPayFailedDialog();
                } else {
                    onUpgradeSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                retryConfirm();
            }
        }
    }

    /**
     * Sets wxPayPending whatever the plan, then stores member state 1 for plans 1 and 3 or -1 for
     * plan 5 and closes; any other selectedMonths only sets the flag.
     */
    public final void onUpgradeSuccess() {
        wxPayPending = true;
        if (selectedMonths == 1 || selectedMonths == 3) {
            MemberAuth.memberState = 1;
            MemberAuth.saveMemberState(this, 1);
            Toast.makeText(this, "会员升级成功", Toast.LENGTH_SHORT).show();
            this.finish();
            this.finish();
        }
        if (selectedMonths == 5) {
            MemberAuth.memberState = -1;
            MemberAuth.saveMemberState(this, -1);
            Toast.makeText(this, "会员升级成功", Toast.LENGTH_SHORT).show();
            this.finish();
            this.finish();
        }
    }

    /**
     * Posts u_id, m_no, m_lx and zfd, using tradeNo as m_no and memberLx as zfd; m_lx is
     * selectedMonths without the WeChat offset. Example: plan 3 paid by Alipay sends
     * u_id=<id>&m_no=<trade>&m_lx=3&zfd=y.
     */
    public final void confirmMemberAdd(String tradeNo, String memberLx) {
        Log.v("test", "conformMemberZifSuccess");
        ServerApi store = new ServerApi(this);
        String finalURL = new StringBuilder().append(store.baseUrl)
                .append("/member/ConformLyMemberAdd").toString();
        String params = new StringBuilder().append("u_id=")
                .append(LoginManager.userId).append("&m_no=")
                .append(tradeNo).append("&m_lx=")
                .append(selectedMonths).append("&zfd=").append(memberLx)
                .toString();
        startFetchWithRetry(confirmRequest, finalURL, params, "");
    }

    /**
     * The fourth argument goes into nonceStr, and packageValue is always "Sign=WXPay". If sendReq
     * returns false, the user is told to check the WeChat client and the screen closes.
     */
    public final void startWechatPay(String appId, String partnerId,
                                String prepayId, String packa, String timestamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = packa;
        req.timeStamp = timestamp;
        req.sign = sign;
        if (!(wxApi.sendReq(req))) {
            ToastUtil.show(this, "请检查是否已安装微信客户端或联系微信客服~");
            this.finish();
        }
    }

    /**
     * Maps the tapped item 0, 1 or 2 to plan code 1, 3 or 5, checks and shows only that item's box
     * and shows its price as the total; any other index changes nothing.
     */
    public final void selectItem(int sti) {
        if (sti == 0) {
            item1CheckBox.setChecked(true);
            item2CheckBox.setChecked(false);
            item3CheckBox.setChecked(false);
            item1CheckBox.setVisibility(View.VISIBLE);
            item2CheckBox.setVisibility(View.INVISIBLE);
            item3CheckBox.setVisibility(View.INVISIBLE);
            this.totalPriceText.setText("￥" + item1Price);
            selectedMonths = 1;
        }
        if (sti == 1) {
            item1CheckBox.setChecked(false);
            item2CheckBox.setChecked(true);
            item3CheckBox.setChecked(false);
            item1CheckBox.setVisibility(View.INVISIBLE);
            item2CheckBox.setVisibility(View.VISIBLE);
            item3CheckBox.setVisibility(View.INVISIBLE);
            this.totalPriceText.setText("￥" + item2Price);
            selectedMonths = 3;
        }
        if (sti == 2) {
            item1CheckBox.setChecked(false);
            item2CheckBox.setChecked(false);
            item3CheckBox.setChecked(true);
            item1CheckBox.setVisibility(View.INVISIBLE);
            item2CheckBox.setVisibility(View.INVISIBLE);
            item3CheckBox.setVisibility(View.VISIBLE);
            this.totalPriceText.setText("￥" + item3Price);
            selectedMonths = 5;
        }
    }

    /**
     * Linear search returning the first fee whose name matches; an empty list or unknown name
     * gives 0, which then shows as ￥0.0.
     */
    public final double getPriceByName(String name) {
        for (int i = 0; i < feeList.size(); i++) {
            if (feeList.get(i).text.equals(name)) {
                return feeList.get(i).value;
            }
        }
        return 0;
    }

    @Override
    public void onUploadFailed(int callerId) {
        // A failed order post closes the screen; a failed confirmation goes to retryConfirm.
        if (callerId == createOrderRequest) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_LONG).show();
            finish();
        }
        if (callerId == confirmRequest) {
            retryConfirm();
        }
    }

    @Override
    public void onFetchSucceeded(int callerId) {

    }

    @Override
    public void onFetchFailed(int callerId) {

    }

    public void onFetchStarted(int callerId) {

    }

    public void onFetchCancelled(int callerId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingSync and showTips are cleared in onCreate and by the pay buttons, so either
        // branch runs only if a flag was set again afterwards. pendingSync confirms with "y" and a
        // fresh retry count; showTips, unless debugMode is on, confirms with "n" and keeps the
        // current retryCount.
        if (FeatureFlags.pendingSync) {
            retryCount = 0;
            payMode = "y";
            confirmMemberAdd(outTradeNo, payMode);
            ToastUtil.show(this, "正在升级");
        } else {
            Log.v("test", "Resume UpdateHuiyuanNote " + FeatureFlags.showTips + "," + FeatureFlags.debugMode);
            if (FeatureFlags.showTips && !FeatureFlags.debugMode) {
                payMode = "n";
                confirmMemberAdd(outTradeNo, payMode);
                ToastUtil.show(this, "正在处理，请勿退出");
            }
        }
    }

    public final void  retryConfirm() {
        // Allows five retries: retryCount goes from 0 to 5, and the sixth failed confirmation
        // reaches the dialog. Each retry blocks the calling thread for 300 ms, then resends with
        // the stored outTradeNo and payMode.
        if (retryCount < 5) {
            ToastUtil.show(this, "正在处理，请勿退出");
            retryCount++;
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            confirmMemberAdd(outTradeNo, payMode);
        } else {
            showPayFailedDialog();
        }
    }

    public final void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons close the screen; the dialog offers no retry.
     */
    public final void showPayFailedDialog() {
        new AlertDialog.Builder(this).setMessage("订单处理网络故障，请检查支付以及会员状态，如有问题请给平台反馈")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity();
            }
        }).create().show();
    }

    private void openMemberNote() {
        startActivity(new Intent(this, MemberNote.class));
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * Lets other classes close a given instance through the private finishActivity.
     */
    public static void finishActivity(UpdateHuiyuanNote note) {
        note.finishActivity();
    }

    /**
     * Shown when the Alipay result cannot be parsed; its buttons are handled by
     * UpdateConfirmListener and UpdateCancelListener, which receive this activity.
     */
    private void showNetworkErrorDialog() {
        new AlertDialog.Builder(UpdateHuiyuanNote.this).setMessage("网络故障，请通过软件反馈该问题")
                .setPositiveButton("确定", new UpdateConfirmListener(UpdateHuiyuanNote.this))
                .setNegativeButton("取消", new UpdateCancelListener(UpdateHuiyuanNote.this))
                .create().show();
    }
}
