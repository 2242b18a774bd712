/*
 * Dialog button handler that resumes MainActivity's flow by calling continueAfterDialog. It
 * ignores which button was pressed, so every button wired to it behaves alike.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.MainActivity;

public class MainActivityActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainActivityActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        MainActivity.continueAfterDialog(this.activity);
    }
}
