package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.PracticeShow;

/**
 * "确定" of the answer-saved dialog: the answers now stand on the server, so the next submit
 * changes them (UpdatePracticeAnswerLy) instead of answering again.
 */
public class AnswerOkListener implements DialogInterface.OnClickListener {

	public final PracticeShow show;

	public AnswerOkListener(PracticeShow show) {
		this.show = show;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing here resets the flag, so every later submit updates the stored answers.
		show.answersValid = true;
		dialog.dismiss();
	}
}
