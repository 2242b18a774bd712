/*
 * Dialog click handler that calls MainActivity.onConfirmExit for its activity for any button,
 * because which is never checked.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.MainActivity;

public class MainMenuListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MainActivity.onConfirmExit(activity);
    }
}
