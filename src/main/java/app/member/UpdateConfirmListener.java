/*
 * Confirm button of the dialog. Like the cancel handler, it ignores the button index and only
 * calls UpdateHuiyuanNote.finishActivity on its screen.
 */
package app.member;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final UpdateHuiyuanNote note;

    public UpdateConfirmListener(UpdateHuiyuanNote activity) {
        this.note = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateHuiyuanNote.finishActivity(note);
    }
}
