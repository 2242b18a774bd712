package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.CollectionMove;

/**
 * "确定" of the 转入 dialog: downloads the collection moved out before.
 */
public class ImportConfirmListener implements DialogInterface.OnClickListener {
	public final CollectionMove move;

	public ImportConfirmListener(CollectionMove move) {
		this.move = move;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored; the move object carries everything the download needs.
		CollectionMove.importCollection(move);
	}
}
