/*
 * Toggles the form's note panel on each click: noteShown picks the branch, and the panel
 * visibility, toggle label and flag are flipped together so they stay in step.
 */
package app.almanac;

import android.view.View;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

public class ShowLiuYaoNoteToggleListener implements View.OnClickListener {
    private final ShowLiuYaoForm form;
    @Override
    public void onClick(View view) {
        if(!form.noteShown) {
            form.noteView.setVisibility(View.VISIBLE);
            form.noteToggle.setText("[收起]");
            form.noteShown = true;
        }else{
            form.noteView.setVisibility(View.GONE);
            form.noteToggle.setText("[备注]");
            form.noteShown = false;
        }
    }

    public ShowLiuYaoNoteToggleListener(ShowLiuYaoForm f){form=f;}
}
