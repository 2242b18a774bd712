/*
 * Click handler bound to one PracticeShow; each click acts only on that screen's staticDialog.
 */
package app.garrovia;

import android.view.View;

import com.example.mls.mdsliuyao.us.PracticeShow;

/**
 * Closes PracticeShow's statistics dialog.
 */
public class CloseStaticListener implements View.OnClickListener {

	public final PracticeShow show;

	public CloseStaticListener(PracticeShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// staticDialog must already exist when this click arrives, as it is used without a null
		// check.
		show.staticDialog.dismiss();
	}
}
