package app.calendar;

import com.example.mls.mdsliuyao.cs.CeSuanItem;

/**
 * Runs payV2 with the loader shown. It blocks, so it belongs off the main thread, and it posts the
 * result map to the screen's mHandler as what=1.
 */
public class CeSuanPayTask implements Runnable {
    public final CeSuanItem item;
    public final String orderInfo;

    public CeSuanPayTask(CeSuanItem item, String orderInfo) {
        this.item = item;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(item);
        java.util.Map<String, String> result = alipay.payV2(orderInfo, true);
        android.os.Message msg = android.os.Message.obtain();
        msg.what = 1;
        msg.obj = result;
        item.mHandler.sendMessage(msg);
    }
}
