/*
 * Dialog button handler bound to one UploadCollectionForm; a click on any of its dialog's buttons
 * passes that form to the static UploadCollectionForm.onUploadClick.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.UploadCollectionForm;

/**
 * the reminder's 上传: starts the upload choice.
 */
public class NoteUploadListener implements DialogInterface.OnClickListener {
	public final UploadCollectionForm form;

	public NoteUploadListener(UploadCollectionForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UploadCollectionForm.onUploadClick(form);
	}
}
