// Stand-in for the Alipay security module's upload client (outside code no registry serves).
// There is no server to send to: every upload fails, so the caller keeps the newest log.
package com.alipay.security.mobile.module.http.v2;

public class a_2 {

    public boolean a(String json) {
        return false;
    }
}
