/*
 * Thread that runs MainActivity.loadData for the given activity, off whichever thread calls start.
 */
package app.listener;

import com.example.mls.mdsliuyao.MainActivity;

public class MainHandlerThread extends Thread {

    public final MainActivity activity;

    public MainHandlerThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.loadData(activity);
    }
}
