/*
 * Lets the user pick one of four paid analysis items, shows their prices from the server, and runs
 * payment and confirmation for the chosen item. onCreate wires the checkboxes and rows so that
 * choosing one clears the others and sets the shared CsSettings.status and allPrice, then requests
 * the price list, which onUploadSucceeded parses into fyList and the price labels. A pay button
 * calls actionToZhiFuServer to create an order; the reply either sends a WeChat PayReq or starts
 * CeSuanPayTask, and an Alipay result map handled by mHandler leads to confirmation.
 * conformMemberZifSuccess confirms the order, onUploadFailed retries it, and a success reply
 * reaches gotoFinishPage, which opens the result screen matching the status. The three request ids
 * route every reply, and the static CsSettings fields carry the selection to the other screens.
 */
package com.example.mls.mdsliuyao.cs;

import app.util.ToastUtil;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calendar.ValueHolder;
import app.calendar.CsSettings;
import app.calendar.CeSuanPayTask;
import app.almanac.LunarConverter;
import app.net.ServerApi;
import app.net.LoginManager;
import app.net.LoginToken;
import app.net.NetActivity;
import app.flags.FeatureFlags;

import com.example.mls.mdsliuyao.R;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CeSuanItem extends NetActivity {
    /**
     * Description text views for the four items; onCreate fills them, including lunar-year and
     * CsSettings.count values.
     */
    public TextView analysizeHistoryTv;
    public TextView analysizeRecent2Tv;
    public TextView analysize5YearMarriageTv;
    public TextView analysize5YearCaiTv;

    /**
     * Price labels. The marriage label shows myRecentPrice ("mrecent") and the cai label shows
     * wealthTwoYearPrice ("oneluck"), so the names do not match the items one to one.
     */
    public TextView analysizeHistoryFyTv;
    public TextView analysizeRecent2FyTv;
    public TextView analysize5YearMarriageFyTv;
    public TextView analysize5YearCaiFyTv;

    /**
     * Root layout, kept INVISIBLE from onCreate until the price reply has been parsed.
     */
    public LinearLayout analysizeItemRootLL;

    public TextView analysizeItemOkBtn;

    /**
     * Clickable rows; each row click checks its own box and unchecks the rest, the same as the box
     * itself.
     */
    public LinearLayout historyLl;
    public LinearLayout recent2Ll;
    public LinearLayout wealthTwoYearLl;
    public LinearLayout marriageTwoYearLl;

    /**
     * Separator hidden with the history row when CsSettings.isEnabled is set.
     */
    public LinearLayout sepLL;

    /**
     * Kept mutually exclusive by their listeners, so at most one item is selected at a time.
     */
    public CheckBox historyCb;
    public CheckBox recent2Cb;
    public CheckBox wealthTwoYearCb;
    public CheckBox marriageTwoYearCb;
    /**
     * Shows allPrice, written only through setAllMoney.
     */
    public TextView priceAllTv;

    /**
     * Label texts built as "￥" plus the double, e.g. 10.8 gives "￥10.8".
     */
    public String basicPriceText = "";
    public String twoYearPriceText = "";
    public String myRecentPriceText = "";
    public String wealthTwoYearPriceText = "";

    /**
     * Prices shown until the server list arrives; after that they come from getFyVbyName and
     * become 0 for any item the list lacks.
     */
    public double basicPrice = 10.8;
    public double twoYearPrice = 10.8;
    public double myRecentPrice = 10.8;
    public double wealthTwoYearPrice = 10.8;


    /**
     * Price of the selected item; 0 means nothing selected or a zero price, and canStartAnalysize
     * then refuses to start.
     */
    public double allPrice = 0;

    /**
     * Request ids passed to startFetchWithRetry; the callbacks compare req_id against them, so
     * they must stay distinct.
     */
    public int reqIdLoadingServerFy = 88;
    public int reqIdGotoZhiFuServer = 8881;
    public int reqIdConfirmZhiFu = 9991;
    /**
     * Price entries from the last price reply, looked up by name in getFyVbyName.
     */
    public ArrayList<ValueHolder> fyList = new ArrayList<>();

    /**
     * Chooses the WeChat path: it extends the cs_lx value of the order request and selects the
     * WeChat branch of the order reply.
     */
    public boolean bIsWxZf = false;

    /**
     * WeChat SDK handle created in onCreate and used by WXPay.
     */
    public IWXAPI api;

    //充值充值服务器，获得定单编号.
    public final void actionToZhiFuServer() {
        // Gives the confirmation that follows this order a fresh budget of three retries.
        retryCount = 0;

        ServerApi requestApi = new ServerApi(this);
        String BaseUrl = requestApi.baseUrl;

        // The "basic" item uses its own create and confirm endpoints; every other status shares
        // /cesuan/AddToCs.
        String url = BaseUrl + "/cesuan/AddToCs";
        if (CsSettings.status.equals("basic"))
            url = BaseUrl + "/cesuan/AddToBasicCs";

        Log.d("test", "actionToZhiFuServer:" + url);

        // Example: status "twoyear" with WeChat chosen sends cs_lx=twoyear_wxpay_ly; for Alipay
        // the status is sent as is.
        String csStatus = CsSettings.status;
        if (bIsWxZf)
            csStatus = csStatus + "_wxpay_ly";

        // Without saved login info pParam stays null and is handed to startFetchWithRetry
        // unchanged.
        LoginToken loginMeta = LoginManager.loadLoginInfo(requestApi.context);
        String pParam = null;

        // Parameters are taken from the shared CsSettings fields under the names the server reads;
        // the values are appended unencoded.
        if (loginMeta != null) {
            pParam = "u_id=" + LoginManager.userId;
            pParam += "&u_dc_l=" + loginMeta.time;
            pParam += "&u_dc_s=" + loginMeta.signature;
            pParam += "&yal_both_year=" + CsSettings.startHour;
            pParam += "&yal_both_month=" + CsSettings.startMinute;
            pParam += "&yal_both_day=" + CsSettings.endHour;
            pParam += "&yal_both_hour=" + CsSettings.endMinute;
            pParam += "&yal_both_munite=" + CsSettings.stepValue;
            pParam += "&sex=" + CsSettings.selectedIndex;
            pParam += "&zws=" + CsSettings.retryCount;
            pParam += "&cs_lx=" + csStatus;
            pParam += "&cs_luck=" + CsSettings.label;
            pParam += "&u_name=" + CsSettings.lastError;
        }
        // The answer arrives in onUploadSucceeded or onUploadFailed, matched by
        // reqIdGotoZhiFuServer.
        startFetchWithRetry(reqIdGotoZhiFuServer, url, pParam, "正在加载");
    }

    //验证支付是否成功，通过已经生成的定单编号。
    public final void conformMemberZifSuccess(String sm_no) {
        // Records the order number in the shared CsSettings before the confirm request is sent.
        CsSettings.lastInput = sm_no;
        ServerApi requestApi = new ServerApi(this);
        String BaseUrl = requestApi.baseUrl;

        // Picks the endpoint by the same status test as actionToZhiFuServer, so the status must
        // not change between creating and confirming an order.
        String url = BaseUrl + "/cesuan/ConfirmCs";
        if (CsSettings.status.equals("basic"))
            url = BaseUrl + "/cesuan/ConfirmBasicCs";

        Log.d("test", "conformMemberZifSuccess:" + url);
        String pParam = null;
        // Only the user id and the order number as cs_no are sent; without login info pParam stays
        // null.
        if (LoginManager.loadLoginInfo(requestApi.context) != null) {
            pParam = "u_id=" + LoginManager.userId + "&cs_no=";
            pParam += sm_no;
        }
        Log.d("test", "conformMemberZifSuccess " + pParam);
        // The reply is routed by reqIdConfirmZhiFu to onUploadSucceeded or onUploadFailed.
        startFetchWithRetry(reqIdConfirmZhiFu, url, pParam, "");
    }

    //分析完成，前往展示页面。
    public final void gotoFinishPage() {
        // Each known status opens its result screen after lastOutput is set to "gm", whereas
        // gotoSample sets "sample" for the same screens; only AnalysizeShowForm also gets
        // bsample=false.
        if (CsSettings.status.equals("basic")) {
            CsSettings.lastOutput = "gm";
            Intent intent = new Intent(this, AnalysizeShowForm.class);
            intent.putExtra("bsample", false);
            startActivity(intent);
        }

        if (CsSettings.status.equals("twoyear")) {
            CsSettings.lastOutput = "gm";
            Intent intent = new Intent(this, ShowTwoYear.class);
            startActivity(intent);
        }

        if (CsSettings.status.equals("oneluck")) {
            CsSettings.lastOutput = "gm";
            Intent intent = new Intent(this, ShowOneLuck.class);
            startActivity(intent);
        }

        if (CsSettings.status.equals("mrecent")) {
            CsSettings.lastOutput = "gm";
            Intent intent = new Intent(this, ShowRecentMarriage.class);
            startActivity(intent);
        }
        // Runs for every status, so this screen closes even when no result screen matched.
        finish();
    }

    /**
     * Both a positive total and a non-empty status are needed; e.g. if the price list had no
     * "basic" entry, basicPrice is 0, selecting it sets allPrice 0, and the pay buttons only show
     * a toast.
     */
    public final boolean canStartAnalysize() {
        if (allPrice <= 0)
            return false;
        if (CsSettings.status.length() < 1)
            return false;
        return true;
    }

    /**
     * Handler built in a field initializer on the thread constructing the activity; it only acts
     * on messages with what 1 whose obj is a map of strings.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String resultInfo = null;
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String tradeNo = null;
                    String resultStatus = null;
                    if (map != null) {
                        // Collects resultStatus and result from the map; a null map leaves both
                        // null and falls into the failure toast.
                        for (String key : map.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                resultStatus = map.get(key);
                            } else if (TextUtils.equals(key, "result")) {
                                resultInfo = map.get(key);
                            } else if (TextUtils.equals(key, "memo")) {
                                String memo = map.get(key);
                            }
                        }
                    }

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // For status "9000" the result text is parsed as JSON and out_trade_no
                        // from its nested object becomes mTradeNoString, which showPayMessage then
                        // confirms; any parse failure opens the error dialog instead.
                        try {

                            JSONObject resultObj = new JSONObject(resultInfo);
                            JSONObject outObj = resultObj.getJSONObject("alipay_trade_app_pay_response");
                            tradeNo = outObj.getString("out_trade_no");
                            mTradeNoString = tradeNo;
                            showPayMessage(mTradeNoString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showNetErrorDialog();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // "6001" shows a cancel toast and any other status a hint toast; the
                            // screen stays open so the user can pay again.
                            showToast("取消付款");
                        } else {
                            showToast("请检查是否已安装支付宝客户端或联系支付宝客服");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Order number read from s_m_no in the order reply and handed to CeSuanPayTask.
     */
    public String mSmNo = "";
    //生成订单显示支付信息.
    void showPayMessageGen() {
        // The pay task runs on its own thread, so starting it does not block the caller; this
        // method returns at once.
        CeSuanPayTask task = new CeSuanPayTask(this, mSmNo);
        Thread payThread = new Thread(task);
        payThread.start();
    }

    /**
     * Every request of this screen goes through startFetchWithRetry, whose failures NetActivity
     * reports in onUploadFailed; this is where they are handled.
     */
    @Override
    public void onUploadFailed(int req_id) {
        // result holds the response text kept by NetActivity and is only logged here.
        String csTx1 = "";
        if (result != null) {
            csTx1 = csTx1 + result;
            Log.d("test", "onPostFail:" + csTx1);
        }
        // Without prices the screen cannot work, so a failed price load closes it.
        if (req_id == reqIdLoadingServerFy)
            showNetFailure();
        // A failed order request shows a toast and closes the screen; no order exists yet, so
        // nothing is retried.
        if (req_id == reqIdGotoZhiFuServer) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_LONG).show();
            finish();
        }
        // Trace: the first failure retries with retryCount 1, and after the third retry fails
        // retryCount is 3, so the dialog comes after four attempts in all.
        if (req_id == reqIdConfirmZhiFu) {
            if (retryCount < 3) {
                ToastUtil.show(this, "正在处理，切勿退出");
                retryCount++;
                // Pauses the calling thread 500 ms before resending.
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resends with mTradeNoString, the same order number used by the first attempt
                // from showPayMessage or onResume.
                conformMemberZifSuccess(mTradeNoString);
            } else {
                showNetErrorDialog();
            }
        }
    }

    /**
     * Left empty: every request of this screen is answered through the upload callbacks.
     */
    @Override
    public void onFetchSucceeded(int req_id) {
    }

    @Override
    public void onFetchFailed(int req_id) {
    }

    /**
     * Counts confirm retries for the current order and is checked against 3 in onUploadFailed.
     */
    public int retryCount = 0;

    /**
     * Handles the replies to all three request ids; each reply is JSON whose r_code 0 means
     * success.
     */
    @Override
    public void onUploadSucceeded(int req_id) {
        String csTx1 = "";
        if (result != null) {
            csTx1 = csTx1 + result;
            Log.d("test", "onPostSucced:" + csTx1);
        }

        if (req_id == reqIdLoadingServerFy) {
            // Cleared first so a repeated price load does not keep entries from an earlier reply.
            fyList.clear();
            try {
                JSONObject mJsonObject = new JSONObject(result);
                // Expected shape: r_code plus cs_fy_list, an array of objects with fy_name and
                // fy_v; a nonzero code or any parse error closes the screen, and the early return
                // keeps the root hidden.
                int l_r_code = mJsonObject.getInt("r_code");
                boolean bOk = (l_r_code == 0);
                if (bOk) {
                    JSONArray as_data = mJsonObject.getJSONArray("cs_fy_list");
                    for (int i = 0; i < as_data.length(); i++) {
                        Object obj = as_data.get(i);
                        JSONObject jsonObject = (JSONObject) obj;
                        ValueHolder valueHolder = new ValueHolder();
                        valueHolder.text = jsonObject.getString("fy_name");
                        valueHolder.value = jsonObject.getDouble("fy_v");
                        fyList.add(valueHolder);
                    }
                } else {
                    showNetFailure();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetFailure();
                return;
            }

            // Server names map to fields as "basic" to basicPrice, "twoyear" to twoYearPrice,
            // "oneluck" to wealthTwoYearPrice and "mrecent" to myRecentPrice.
            basicPrice = getFyVbyName("basic");
            twoYearPrice = getFyVbyName("twoyear");
            wealthTwoYearPrice = getFyVbyName("oneluck");
            myRecentPrice = getFyVbyName("mrecent");

            // Doubles are concatenated directly, so fy_v 12 shows as "￥12.0".
            basicPriceText = "￥" + basicPrice;
            twoYearPriceText = "￥" + twoYearPrice;
            myRecentPriceText = "￥" + myRecentPrice;
            wealthTwoYearPriceText = "￥" + wealthTwoYearPrice;

            analysizeHistoryFyTv.setText(basicPriceText);
            analysizeRecent2FyTv.setText(twoYearPriceText);
            analysize5YearMarriageFyTv.setText(myRecentPriceText);
            analysize5YearCaiFyTv.setText(wealthTwoYearPriceText);

            // Reveals the items only once real prices are on the labels.
            analysizeItemRootLL.setVisibility(View.VISIBLE);

        }
        // Order reply: on r_code 0 the branch follows bIsWxZf as set by the button that was
        // pressed.
        if (req_id == reqIdGotoZhiFuServer) {
            Log.v("test", "onPostSucced _prepare_forzf_");
            try {
                JSONObject mJsonObject = new JSONObject(result);
                int r_code = mJsonObject.getInt("r_code");
                boolean bOk = (r_code == 0);
                if (bOk) {
                    if (bIsWxZf) {
                        // trade_no is kept for the confirmation started in onResume; optString
                        // gives "" for any missing key rather than throwing.
                        mTradeNoString = mJsonObject.optString("trade_no");

                        String appid = mJsonObject.optString("appid");
                        String partnerid = mJsonObject.optString("partnerid");
                        String prepayid = mJsonObject.optString("prepayid");
                        String noncestr = mJsonObject.optString("noncestr");
                        String timestamp = mJsonObject.optString("timestamp");
                        String sign = mJsonObject.optString("sign");
                        WXPay(appid, partnerid, prepayid, noncestr, timestamp, sign);
                    } else {
                        // getString throws when s_m_no is missing, which lands in the catch that
                        // shows a toast and closes the screen.
                        mSmNo = mJsonObject.getString("s_m_no");
                        if (mSmNo == null) {
                            showToast("数据错误");
                        } else {
                            //生成订单显示支付信息.
                            showPayMessageGen();
                        }
                    }
                } else {
                    // LoginManager.handleAccountStatus is tried first; when it returns true
                    // nothing more is done here.
                    if (LoginManager.handleAccountStatus(r_code, this)) {
                    } else {
                        // Code 19 keeps the screen open so another item can be chosen; any other
                        // code closes it.
                        if (r_code == 19) {
                            showToast("基本测算次数已经达到上限，请选择其他测算项目");
                        } else {
                            showToast("订单数据错误");
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                showToast("订单数据错误");
                finish();
                e.printStackTrace();
            }
        }
        // Confirm reply: success opens the result page.
        if (req_id == reqIdConfirmZhiFu) {
            Log.v("test", "onPostSucced _confirm_zf_");
            try {
                JSONObject mJsonObject = new JSONObject(result);
                int r_code = mJsonObject.getInt("r_code");
                if (r_code == 0) {
                    //确认单成功，直接跳转到成功的页面.
                    gotoFinishPage();
                } else {
                    // A nonzero code goes straight to the dialog; retries only follow transport
                    // failures in onUploadFailed.
                    showNetErrorDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetErrorDialog();
            }
        }
    }

    /**
     * Order number that every confirmation sends, set from the Alipay result or the WeChat order
     * reply.
     */
    public String mTradeNoString = "";

    /**
     * Fills a WeChat PayReq from the order reply fields and hands it to the WeChat app through
     * api.
     */
    public final void WXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        // packageValue is the fixed string the WeChat SDK expects for app payments; the other
        // fields come straight from the server.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        // If sendReq returns false the user is told to check the WeChat client and the screen
        // closes; if true, the result is picked up in onResume.
        boolean wxBeginPay = api.sendReq(payReq);
        if (wxBeginPay) {
        } else {
            ToastUtil.show(CeSuanItem.this, "请检查是否已安装微信客户端或联系微信客服~");
            finish();
        }
    }

    /**
     * Builds the screen, wires every control, resets the shared selection and starts the price
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ce_suan_item);

        // Starts on the Alipay path until the WeChat button is pressed.
        bIsWxZf = false;
        // The app id is registered with the WeChat SDK here, before any sendReq in WXPay.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // Labels show the default prices until the price reply replaces them.
        basicPriceText = "￥" + basicPrice;
        twoYearPriceText = "￥" + twoYearPrice;
        myRecentPriceText = "￥" + myRecentPrice;
        wealthTwoYearPriceText = "￥" + wealthTwoYearPrice;

        analysizeHistoryTv = (TextView) findViewById(R.id.analysize_item_history_tv);
        analysizeRecent2Tv = (TextView) findViewById(R.id.analysize_item_recent2_tv);
        analysize5YearMarriageTv = (TextView) findViewById(R.id.analysize_item_5year_marriage_tv);
        analysize5YearCaiTv = (TextView) findViewById(R.id.analysize_item_5year_cai_tv);
        analysizeHistoryFyTv = (TextView) findViewById(R.id.analysize_item_history_fy_tv);
        analysizeRecent2FyTv = (TextView) findViewById(R.id.analysize_item_recent2_fy_tv);
        analysize5YearMarriageFyTv = (TextView) findViewById(R.id.analysize_item_5year_marriage_fy_tv);
        analysize5YearCaiFyTv = (TextView) findViewById(R.id.analysize_item_5year_cai_fy_tv);
        priceAllTv = (TextView) findViewById(R.id.analysize_item_price_all_tv);
        historyLl = (LinearLayout) findViewById(R.id.analysize_item_history_ll);
        recent2Ll = (LinearLayout) findViewById(R.id.analysize_item_recent2_ll);
        marriageTwoYearLl = (LinearLayout) findViewById(R.id.analysize_item_5year_marriage_ll);
        wealthTwoYearLl = (LinearLayout) findViewById(R.id.analysize_item_5year_cai_ll);
        historyCb = (CheckBox) findViewById(R.id.analysize_item_history_cb);
        recent2Cb = (CheckBox) findViewById(R.id.analysize_item_recent2_cb);
        marriageTwoYearCb = (CheckBox) findViewById(R.id.analysize_item_5year_marriage_cb);
        wealthTwoYearCb = (CheckBox) findViewById(R.id.analysize_item_5year_cai_cb);
        analysizeItemOkBtn = (TextView) findViewById(R.id.analysize_item_ok_btn);
        TextView analysizeItemWxOkBtn = (TextView) findViewById(R.id.analysize_item_wx_ok_btn);
        analysizeItemRootLL = (LinearLayout) findViewById(R.id.activity_ce_suan_item);
        sepLL = (LinearLayout) findViewById(R.id.analysize_item_history_sep_ll);

        TextView alliedSampleTv = (TextView) findViewById(R.id.analysize_item_history_sample_tv);
        TextView recent2SampleTv = (TextView) findViewById(R.id.analysize_item_recent2_sample_tv);
        TextView year5SampleTv = (TextView) findViewById(R.id.analysize_item_5year_sample_tv);
        TextView marriage5SampleTv = (TextView) findViewById(R.id.analysize_item_5year_marriage_sample_tv);


        // Unchecking another box fires its own listener, which sets status "" and total 0; this
        // listener sets its status after those calls, so its value is the one kept.
        historyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The branch below runs on a check; unchecking the selected box clears status and
                // total, so nothing stays selected.
                if (isChecked) {

                    historyCb.setChecked(true);
                    recent2Cb.setChecked(false);
                    marriageTwoYearCb.setChecked(false);
                    wealthTwoYearCb.setChecked(false);

                    CsSettings.status = "basic";
                    setAllMoney(basicPrice);
                } else {

                    CsSettings.status = "";
                    setAllMoney(0.0);
                }
            }
        });

        recent2Cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    historyCb.setChecked(false);
                    recent2Cb.setChecked(true);
                    marriageTwoYearCb.setChecked(false);
                    wealthTwoYearCb.setChecked(false);

                    CsSettings.status = "twoyear";
                    setAllMoney(twoYearPrice);
                } else {

                    CsSettings.status = "";
                    setAllMoney(0.0);
                }
            }
        });

        wealthTwoYearCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    historyCb.setChecked(false);
                    recent2Cb.setChecked(false);
                    marriageTwoYearCb.setChecked(false);
                    wealthTwoYearCb.setChecked(true);

                    CsSettings.status = "oneluck";
                    setAllMoney(wealthTwoYearPrice);
                } else {
                    CsSettings.status = "";
                    setAllMoney(0.0);
                }
            }
        });

        marriageTwoYearCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    historyCb.setChecked(false);
                    recent2Cb.setChecked(false);
                    marriageTwoYearCb.setChecked(true);
                    wealthTwoYearCb.setChecked(false);

                    CsSettings.status = "mrecent";
                    setAllMoney(myRecentPrice);
                } else {
                    CsSettings.status = "";
                    setAllMoney(0.0);
                }
            }
        });

        // Alipay path: bIsWxZf is cleared so the order reply takes the s_m_no branch.
        analysizeItemOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canStartAnalysize()) {
                    bIsWxZf = false;
                    actionToZhiFuServer();
                } else {
                    Toast.makeText(CeSuanItem.this, "请选择测算项目", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // WeChat path: pendingSync is cleared before the order is created, so onResume starts no
        // confirmation until the flag is set again.
        analysizeItemWxOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canStartAnalysize()) {

                    bIsWxZf = true;
                    FeatureFlags.pendingSync = false;
                    actionToZhiFuServer();
                } else {
                    Toast.makeText(CeSuanItem.this, "请选择测算项目", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Back arrow just closes the screen.
        ImageView analysizeItemBackIv = (ImageView) findViewById(R.id.analysize_item_title_back_iv);
        analysizeItemBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        analysizeHistoryTv.setText("个性、六亲、健康、婚姻运势概述，以及过去一年的运势(注：不含富贵层次、学历以及职业取向)");
        // Today's solar date is converted to a lunar year for the two-year text and the age check
        // below.
        Calendar calendar = Calendar.getInstance();
        int yLunar = LunarConverter.convertSolar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).lunarYear;

        String recentYearSetString = "今年、明年(农历" + String.valueOf(yLunar) + "年、" + String.valueOf(yLunar + 1) + "年)" +
                "的运势信息，包括吉凶概述、有利与不利方面的叙述，以及健康、六亲、婚恋和人事方面可能发生的情况";
        analysizeRecent2Tv.setText(recentYearSetString);

        analysize5YearMarriageTv.setText("未来5年(包括今年)的感情高发年份提醒和部分年份的感情运势概述");
        // Example: if CsSettings.startHour is 12 less than yLunar, canShowYear is 13 and the
        // marriage row is hidden; at 13 less it is 14 and stays visible.
        int canShowYear = yLunar - CsSettings.startHour + 1;
        if (canShowYear < 14)
            marriageTwoYearLl.setVisibility(View.GONE);

        // The range spans ten from CsSettings.count, e.g. count 30 gives "30年-40年"; a count below
        // 1 hides the row.
        String wealth5YearString = "阶段运势(" + CsSettings.count + "年-" + (CsSettings.count + 10) + "年)";
        wealthTwoYearCb.setText(wealth5YearString);
        wealth5YearString = "以大运为阶段，分析最近阶段：" + CsSettings.count + "年-" + (CsSettings.count + 10) + "年期间的整体运势情况，包括吉凶概述、有利与不利方面的叙述，以及六亲、健康、婚姻等信息。";
        wealth5YearString = wealth5YearString + "(注：是简洁的整体概括运势，不含流年详批)";
        analysize5YearCaiTv.setText(wealth5YearString);

        if (CsSettings.count < 1)
            wealthTwoYearLl.setVisibility(View.GONE);

        // Labels are set again after the texts above; the price reply overwrites them.
        analysizeHistoryFyTv.setText(basicPriceText);
        analysizeRecent2FyTv.setText(twoYearPriceText);
        analysize5YearMarriageFyTv.setText(myRecentPriceText);
        analysize5YearCaiFyTv.setText(wealthTwoYearPriceText);

        // Row clicks repeat the checkbox logic directly; setChecked also fires the listeners, and
        // the status set at the end of each row handler is the one kept.
        historyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                historyCb.setChecked(true);
                recent2Cb.setChecked(false);
                marriageTwoYearCb.setChecked(false);
                wealthTwoYearCb.setChecked(false);

                CsSettings.status = "basic";
                setAllMoney(basicPrice);
            }
        });
        recent2Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyCb.setChecked(false);
                recent2Cb.setChecked(true);
                marriageTwoYearCb.setChecked(false);
                wealthTwoYearCb.setChecked(false);

                CsSettings.status = "twoyear";
                setAllMoney(twoYearPrice);
            }
        });
        marriageTwoYearLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyCb.setChecked(false);
                recent2Cb.setChecked(false);
                marriageTwoYearCb.setChecked(true);
                wealthTwoYearCb.setChecked(false);

                CsSettings.status = "mrecent";
                setAllMoney(myRecentPrice);
            }
        });
        wealthTwoYearLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyCb.setChecked(false);
                recent2Cb.setChecked(false);
                marriageTwoYearCb.setChecked(false);
                wealthTwoYearCb.setChecked(true);

                CsSettings.status = "oneluck";
                setAllMoney(wealthTwoYearPrice);
            }
        });


        // Sample links pass index 0 to 3 to gotoSample in the same order as the items.
        alliedSampleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSample(0);
            }
        });
        recent2SampleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSample(1);
            }
        });
        year5SampleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSample(2);
            }
        });
        marriage5SampleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSample(3);
            }
        });

        // CsSettings is shared, so the selection is reset on entry and no earlier status or price
        // carries over.
        CsSettings.status = "";
        setAllMoney(0);
        CsSettings.mode = 0;

        // Hidden until onUploadSucceeded parses the prices; the request uses store.baseUrl and
        // empty parameters.
        analysizeItemRootLL.setVisibility(View.INVISIBLE);
        String BaseUrl = store.baseUrl;
        String url = BaseUrl + "/cesuan/QueryCsFy";
        startFetchWithRetry(reqIdLoadingServerFy, url, "", "正在加载...");

        // When CsSettings.isEnabled is set, the basic item and its separator are not offered.
        if (CsSettings.isEnabled) {
            historyLl.setVisibility(View.GONE);
            sepLL.setVisibility(View.GONE);
        }


    }


    /**
     * Opens the same screens as gotoFinishPage with lastOutput "sample"; mod 3 opens the
     * recent-marriage screen, other values do nothing, and this screen stays open underneath.
     */
    public void gotoSample(int mod)//0, 过去一年; 1， 未来两年; 2，未来5年大运情况;
    {
        if (mod == 0) {
            CsSettings.lastOutput = "sample";
            Intent intent = new Intent(this, AnalysizeShowForm.class);
            intent.putExtra("bsample", true);
            startActivity(intent);
        }
        if (mod == 1) {
            CsSettings.lastOutput = "sample";
            Intent intent = new Intent(this, ShowTwoYear.class);
            startActivity(intent);
        }
        if (mod == 2) {
            CsSettings.lastOutput = "sample";
            Intent intent = new Intent(this, ShowOneLuck.class);
            startActivity(intent);
        }
        if (mod == 3) {
            CsSettings.lastOutput = "sample";
            Intent intent = new Intent(this, ShowRecentMarriage.class);
            startActivity(intent);
        }
    }

    /**
     * Linear search returning the first entry with a matching name, so duplicates resolve to the
     * earliest; an absent name gives 0.
     */
    public final double getFyVbyName(String name) {
        for (int i = 0; i < fyList.size(); i++) {
            if (fyList.get(i).text.equals(name)) {
                return fyList.get(i).value;
            }

        }
        return 0;
    }

    /**
     * Stores the total and shows it, e.g. 10.8 gives "￥10.8"; 0 marks that nothing is selected.
     */
    public final void setAllMoney(double money) {
        allPrice = money;
        priceAllTv.setText("￥" + allPrice);
    }

    /**
     * Goes straight to confirmation with the trade number taken from the Alipay result.
     */
    void showPayMessage(final String tradNo) {
        conformMemberZifSuccess(tradNo);

    }

    /**
     * Short toast without closing the screen.
     */
    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows a network toast and closes the screen.
     */
    public final void showNetFailure() {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Used once payment may already have happened, so both buttons close this screen; the positive
     * one first opens CsListShowForm, where the message points the user.
     */
    public final void showNetErrorDialog() {
        String tx = "网络故障，可去“我的测算”板块中查看，如有问题请通过软件给平台反馈";
        tx = tx + "（注明自己的支付账号、电话号码、付费时间）";
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CeSuanItem.this);
        builder.setMessage(tx);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mIntent = new Intent(CeSuanItem.this, CsListShowForm.class);
                startActivity(mIntent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        android.app.AlertDialog alertDialog1 = builder.create();
        alertDialog1.show();
    }

    //直接显示微信或者支付宝界面付款成功后跳转回来，会显示此处。
    @Override
    public void onResume() {
        // On return from the payment app, pendingSync starts a confirmation of mTradeNoString.
        super.onResume();
        // retryCount is reset so this confirmation gets its own three retries in onUploadFailed.
        if (FeatureFlags.pendingSync) {
            retryCount = 0;
            conformMemberZifSuccess(mTradeNoString);
            ToastUtil.show(CeSuanItem.this, "正在处理");
        }
    }

}
