/*
 * Dialog button handler that starts the form's query by passing its UploadCollectionForm to
 * UploadCollectionForm.startQuery when clicked.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.UploadCollectionForm;

public class UploadFormPositiveListener implements DialogInterface.OnClickListener {
	public final UploadCollectionForm form;
	public UploadFormPositiveListener(UploadCollectionForm form) {
		super();
		this.form = form;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		UploadCollectionForm.startQuery(form);
	}

}
