/*
 * Shares the handler, progress dialog and activity used by the download thread and the install
 * runnable; the handler binds to the constructing thread's Looper.
 */
package app.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class UpdateContext {
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    public Activity activity;

    public UpdateContext(Activity activity) {
        this.activity = activity;
    }

}
