/*
 * Dialog button handler bound to one UploadCollectionForm; a click on any of its dialog's buttons
 * passes that form to the static UploadCollectionForm.onDownloadClick.
 */
package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.UploadCollectionForm;

/**
 * 下载: asks before the download.
 */
public class DownloadOptionListener implements DialogInterface.OnClickListener {
	public final UploadCollectionForm form;

	public DownloadOptionListener(UploadCollectionForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UploadCollectionForm.onDownloadClick(form);
	}
}
