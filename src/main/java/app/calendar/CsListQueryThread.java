package app.calendar;

import app.net.ServerApi;

import com.example.mls.mdsliuyao.cs.CsListShowForm;

public class CsListQueryThread extends Thread {

    public final CsListShowForm form;

    public final String keyword;
    public final String region;

    @Override
    public void run() {
        ServerApi server = form.server;
        String result = server.httpPost(this.keyword, this.region);
        if (result == null) {
            result = server.httpPost(this.keyword, this.region);
        }
        this.form.resultText = result;
        this.form.handler.sendEmptyMessage(result == null ? 111334 : 222445);
    }

    public CsListQueryThread(CsListShowForm form, String keyword, String region) {
        this.form = form;
        this.keyword = keyword;
        this.region = region;
    }
}
