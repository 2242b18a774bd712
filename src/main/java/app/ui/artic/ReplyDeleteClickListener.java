/*
 * Click listener for one comment row. It saves the row's serial and position on the ArticPlList,
 * then asks for confirmation; only the confirm button goes on, through ReplyDeleteConfirmListener.
 */
package app.ui.artic;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.mls.mdsliuyao.artic.ArticPlList;

public class ReplyDeleteClickListener implements OnClickListener{

	public final ArticPlList list;
	public final int position;

	public ReplyDeleteClickListener(ArticPlList list, int position) {
		this.list = list;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Saved for ReplyDeleteConfirmListener, which sends replyId as the reply id.
		list.replyId = ((ReplyRecord) list.items.get(position)).serial;
		list.editIndex = position;
		// The list serves as the dialog's context. position must index a ReplyRecord in items, or
		// the lookup above fails.
		Builder dialog = new AlertDialog.Builder(list);
		dialog.setMessage("删除此评论");
		dialog.setPositiveButton("确定", new ReplyDeleteConfirmListener(list));
		// A null listener means cancel only closes the dialog.
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

}
