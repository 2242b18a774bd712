/*
 * Dialog click handler that passes every press straight to About.openManageFilesSettings on the
 * About instance it was built with.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.About;

public class AboutButtonListener implements DialogInterface.OnClickListener
{
    public final About about;

    public AboutButtonListener(About about)
    {
        this.about = about;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        about.openManageFilesSettings();
    }
}
