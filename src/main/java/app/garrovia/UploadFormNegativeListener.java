/*
 * Dialog button handler that passes its UploadCollectionForm to
 * UploadCollectionForm.recordUploadTime when clicked.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.UploadCollectionForm;

public class UploadFormNegativeListener implements DialogInterface.OnClickListener {
	public final UploadCollectionForm form;
	public UploadFormNegativeListener(UploadCollectionForm form) {
		super();
		this.form = form;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		UploadCollectionForm.recordUploadTime(form);
	}

}
