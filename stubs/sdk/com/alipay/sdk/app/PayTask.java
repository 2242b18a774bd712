// Stand-in for the Alipay pay SDK (outside code no registry serves). It opens no payment and
// answers unpaid: resultStatus 6001, the user cancelled. Only a test's own call may set another
// answer (setResultStatusForTest).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    /** For tests only: the status payV2 answers from now on ("9000" paid, "6001" cancelled). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * The activity is ignored here; the Alipay SDK shows its pay screens with it.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        // a paid answer names the out_trade_no of the order string it was given (a key=value pair
        // or inside the biz_content JSON), as Alipay's result JSON does
        String paid = "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no(?:=|\":\")([^&\"]*)")
                .matcher(orderInfo == null ? "" : orderInfo);
        if ("9000".equals(resultStatus) && m.find()) {
            paid = "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + m.group(1) + "\"}}";
        }
        result.put("result", paid);
        result.put("memo", "");
        return result;
    }
}
