package app.ui.artic;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.artic.ArticShow;

/**
 * Asks the ArticShow screen to delete its article when the dialog is confirmed.
 */
public class ArticShowDeleteListener implements DialogInterface.OnClickListener {

	public final ArticShow show;

	public ArticShowDeleteListener(ArticShow show) {
		this.show = show;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		show.requestDeleteArticle();
	}
}
