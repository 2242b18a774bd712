package app.garrovia;

import android.view.View;

import com.example.mls.mdsliuyao.us.PracticeShow;

/**
 * "保存" in PracticeShow's question dialog: stores the chosen option as the question's answer and
 * shows the submit bar (hidden when the screen opens) while the case is open to answers.
 */
public class SaveAnswerListener implements View.OnClickListener {

	public final PracticeShow show;

	public SaveAnswerListener(PracticeShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// Position 0 is the prompt: nothing chosen, nothing stored.
		if (show.selectedIndex > 0 && show.currentQuestion != null) {
			show.currentQuestion.myAnswer = show.selectedIndex;
			show.adapter.notifyDataSetChanged();
			// submitHidden makes the bar appear once. Finished cases and the user's own practice
			// keep it hidden.
			if (!show.isFinished() && !show.selfPractice && show.submitHidden) {
				show.submitLayout.setVisibility(View.VISIBLE);
				show.submitHidden = false;
			}
		}
		// The dialog is dismissed whether or not an answer was stored.
		show.questionDialog.dismiss();
	}
}
