package app.garrovia;

import android.view.View;

import com.example.mls.mdsliuyao.us.PracticeShow;

/**
 * Closes PracticeShow's question dialog without storing the choice.
 */
public class CloseDialogListener implements View.OnClickListener {

	public final PracticeShow show;

	public CloseDialogListener(PracticeShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// Only dismisses; currentQuestion.myAnswer and selectedIndex are left as they were.
		show.questionDialog.dismiss();
	}
}
