/*
 * Cancel handler for the download progress dialog: it closes owner.progressDialog and then calls
 * owner.callback.onCancel, and it skips either step when that field is null.
 */
package app.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 关闭进度弹窗并通知回调取消。
 */
public class ProgressCancelListener implements DialogInterface.OnClickListener
{
    public final AppUpdater owner;

    public ProgressCancelListener(AppUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ProgressDialog progressDialog = owner.progressDialog;
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if (owner.callback != null)
        {
            // This is onCancel, which differs from the onUpdate call that DownloadThread makes
            // when a download fails.
            owner.callback.onCancel();
        }
    }
}
