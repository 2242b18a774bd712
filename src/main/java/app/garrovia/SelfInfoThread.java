package app.garrovia;

import com.example.mls.mdsliuyao.us.SelfView;

/**
 * Loads the user's own profile from the server for SelfView; the answer reaches the view's
 * handler.
 */
public class SelfInfoThread extends Thread {
    public final SelfView view;

    public SelfInfoThread(SelfView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Must be started with start(); calling run() directly loads on the calling thread.
        SelfView.loadSelfInfo(view);
    }
}
