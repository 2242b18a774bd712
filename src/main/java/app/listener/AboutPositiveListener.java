/*
 * Positive-button handler that only calls About.showStorageDeniedToast, whichever dialog it is
 * attached to.
 */
package app.listener;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.About;

public class AboutPositiveListener implements DialogInterface.OnClickListener
{
    public final About about;

    public AboutPositiveListener(About about)
    {
        this.about = about;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        about.showStorageDeniedToast();
    }
}
