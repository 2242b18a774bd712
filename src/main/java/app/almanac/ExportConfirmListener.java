package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.CollectionMove;

/**
 * "确定" of the 转出 dialog: uploads the collection in use.
 */
public class ExportConfirmListener implements DialogInterface.OnClickListener {
	public final CollectionMove move;

	public ExportConfirmListener(CollectionMove move) {
		this.move = move;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored, so only the positive button should carry this listener.
		CollectionMove.exportCollection(move);
	}
}
