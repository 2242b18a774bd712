/*
 * Dialog button handler bound to one UploadCollectionForm; a click on any of its dialog's buttons
 * passes that form to the static UploadCollectionForm.startUpload.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.UploadCollectionForm;

/**
 * 确定上传: uploads the chosen collection file.
 */
public class UploadConfirmListener implements DialogInterface.OnClickListener {
	public final UploadCollectionForm form;

	public UploadConfirmListener(UploadCollectionForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UploadCollectionForm.startUpload(form);
	}
}
