/*
 * Dialog click handler whose only action is About.showStorageDeniedToast, so this button ends the
 * prompt with the denied-storage message.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.About;

public class AboutCancelListener implements DialogInterface.OnClickListener
{
    public final About about;

    public AboutCancelListener(About about)
    {
        this.about = about;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        about.showStorageDeniedToast();
    }
}
