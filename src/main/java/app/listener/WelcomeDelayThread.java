/*
 * Waits about 400 ms off the main thread, then sends message 1546 to the Welcome screen's handler.
 * An interrupted sleep is printed and the message is still sent.
 */
package app.listener;

import com.example.mls.mdsliuyao.Welcome;

public class WelcomeDelayThread extends Thread {

    public final Welcome welcome;

    public WelcomeDelayThread(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(400);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.welcome.handler.sendEmptyMessage(1546);
    }
}
