/*
 * Posts params to url on a background thread through the form's ServerApi. It stores the reply in
 * form.resultText and tells the form's handler by message code: 111334 on a null reply, 222445
 * otherwise.
 */
package app.calendar;

import app.net.ServerApi;

import com.example.mls.mdsliuyao.cs.CsListShowForm;

public class CsListQueryThread extends Thread {

    public final CsListShowForm form;

    public final String url;
    public final String params;

    @Override
    public void run() {
        ServerApi server = form.server;
        String result = server.httpPost(this.url, this.params);
        // A null reply is retried once before the failure code is sent.
        if (result == null) {
            result = server.httpPost(this.url, this.params);
        }
        this.form.resultText = result;
        this.form.handler.sendEmptyMessage(result == null ? 111334 : 222445);
    }

    public CsListQueryThread(CsListShowForm form, String url, String params) {
        this.form = form;
        this.url = url;
        this.params = params;
    }
}
