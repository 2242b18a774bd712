/*
 * Click handler that calls YongtiForm.toggleYcVisibility with its form and index 0, the zero-based
 * index of row 1.
 */
package app.divination.liuyao.core.common;

import android.view.View;

import com.example.mls.mdsliuyao.pp.YongtiForm;

/** Shows or hides YongtiForm's explanation row 1. */
public class Yc1ClickListener implements View.OnClickListener {
	public final YongtiForm form;

	public Yc1ClickListener(YongtiForm form) {
		this.form = form;
	}

	@Override
	public void onClick(View v) {
		YongtiForm.toggleYcVisibility(form, 0);
	}
}
