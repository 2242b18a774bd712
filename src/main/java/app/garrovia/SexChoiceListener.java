package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.SelfView;

/**
 * The sex chosen in SelfView's single-choice dialog. The dialog lists 男 then 女 (index 0, 1);
 * the server codes them 1 = 男 and 0 = 女, so the choice is kept as the server code.
 */
public class SexChoiceListener implements DialogInterface.OnClickListener {
    public final SelfView view;

    public SexChoiceListener(SelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only stores the choice; nothing is sent from here.
        view.selectedSex = which == 0 ? 1 : 0;
    }
}
