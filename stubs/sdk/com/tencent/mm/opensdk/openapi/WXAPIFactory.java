// Stand-in for the WeChat open SDK (outside code no registry serves). The API it makes answers as
// when WeChat is not installed: no request is sent. Only a test's own call may let it take pay
// requests (setInstalledForTest); the pay result still comes only through WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean installed = false;
    private static volatile PayReq lastRequest;

    /** For tests only: WeChat takes the pay requests (true) or is missing (false, the default). */
    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
        lastRequest = null;
    }

    /** For tests only: the last pay request WeChat took, or null. */
    public static PayReq lastRequestForTest() {
        return lastRequest;
    }

    /**
     * Context, appId and checkSignature are ignored here, unlike the SDK, which uses appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return installed;
            }

            public boolean sendReq(PayReq req) {
                if (installed) {
                    lastRequest = req;
                }
                return installed;
            }
        };
    }
}
