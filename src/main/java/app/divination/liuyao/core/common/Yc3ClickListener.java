/*
 * Click handler that calls YongtiForm.toggleYcVisibility with its form and index 2, the zero-based
 * index of row 3.
 */
package app.divination.liuyao.core.common;

import android.view.View;

import com.example.mls.mdsliuyao.pp.YongtiForm;

/** Shows or hides YongtiForm's explanation row 3. */
public class Yc3ClickListener implements View.OnClickListener {
	public final YongtiForm form;

	public Yc3ClickListener(YongtiForm form) {
		this.form = form;
	}

	@Override
	public void onClick(View v) {
		YongtiForm.toggleYcVisibility(form, 2);
	}
}
