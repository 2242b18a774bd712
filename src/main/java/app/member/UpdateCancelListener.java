/*
 * Dialog button handler that calls the static UpdateHuiyuanNote.finishActivity on its bound
 * screen, whatever button index arrives.
 */
package app.member;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;

public class UpdateCancelListener implements DialogInterface.OnClickListener {
    public final UpdateHuiyuanNote note;

    public UpdateCancelListener(UpdateHuiyuanNote activity) {
        this.note = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateHuiyuanNote.finishActivity(note);
    }
}
