/*
 * UpdateCallback for SelfOpForm: accepting an update sends empty message 223 to the form's
 * updateHandler, while cancelling does nothing.
 */
package app.listener;

import com.example.mls.mdsliuyao.SelfOpForm;

public class SelfOpUpdateCallback implements AppUpdater.UpdateCallback {
    public final SelfOpForm form;

    public SelfOpUpdateCallback(SelfOpForm selfOpForm) {
        this.form = selfOpForm;
    }

    @Override
    public void onUpdate() {
        form.updateHandler.sendEmptyMessage(223);
    }

    @Override
    public void onCancel() {
    }
}
