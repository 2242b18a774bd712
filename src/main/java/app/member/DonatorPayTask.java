package app.member;

import com.example.mls.mdsliuyao.member.Donator;

/**
 * Blocking Alipay call for the Donator screen. The result map is posted to its resultHandler as what=1
 * for handling on its thread.
 */
public class DonatorPayTask implements Runnable {
    public final Donator donator;
    public final String orderInfo;

    public DonatorPayTask(Donator activity, String info) {
        this.donator = activity;
        this.orderInfo = info;
    }

    @Override
    public void run() {
        com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(donator);
        java.util.Map<String, String> result = alipay.payV2(orderInfo, true);
        android.os.Message msg = android.os.Message.obtain();
        msg.what = 1;
        msg.obj = result;
        donator.resultHandler.sendMessage(msg);
    }
}
