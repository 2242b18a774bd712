/*
 * Dialog button listener: the constructor ignores its argument and onClick does nothing.
 */
package app.ui.artic;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.artic.ArticInput;

public class ArticInputCancelListener implements DialogInterface.OnClickListener{

	public ArticInputCancelListener(ArticInput articInput) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
