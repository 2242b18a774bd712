/*
 * Runs the Alipay payV2 call for the upgrade screen and posts its result map to that screen's
 * payHandler as what=1.
 */
package app.member;

import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;

public class UpgradePayTask implements Runnable {
    public final UpdateHuiyuanNote note;
    public final String orderInfo;

    public UpgradePayTask(UpdateHuiyuanNote activity, String info) {
        this.note = activity;
        this.orderInfo = info;
    }

    @Override
    public void run() {
        // payV2 blocks until the payment flow ends, so this Runnable must run off the main thread.
        com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(note);
        java.util.Map<String, String> result = alipay.payV2(orderInfo, true);
        android.os.Message msg = android.os.Message.obtain();
        msg.what = 1;
        msg.obj = result;
        note.payHandler.sendMessage(msg);
    }
}
