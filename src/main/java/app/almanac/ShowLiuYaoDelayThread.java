/*
 * Waits 800 ms on its own thread, then sends message 222 to the form's handler; an interrupted
 * sleep still sends it.
 */
package app.almanac;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

public class ShowLiuYaoDelayThread extends Thread {
    private final ShowLiuYaoForm form;
    public ShowLiuYaoDelayThread(ShowLiuYaoForm f){form=f;}
    @Override
    public void run() {
        try{
            Thread.sleep(800);
        }catch(Exception e){e.printStackTrace();}
        form.handler.sendEmptyMessage(222);
    }
}
