// Stand-in for a class of the Alipay security module (outside code no registry serves): it logs
// the error the log cleaner hands it.
package com.alipay.security.mobile.module.d;

import android.util.Log;

public final class d {

    public static void a(Throwable t) {
        Log.w("alipay", "log cleanup failed", t);
    }
}
