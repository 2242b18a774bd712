/*
 * Click listener for one comment row that opens an edit dialog. It saves the row's position and
 * serial on the list, puts the row's text into list.editView, and uses ReplyEditConfirmListener as
 * the confirm button, which later reads that editView.
 */
package app.ui.artic;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.artic.ArticPlList;

public class ReplyEditClickListener implements OnClickListener{

	public final ArticPlList list;
	public final int position;

	public ReplyEditClickListener(ArticPlList list, int position) {
		this.list = list;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Records which comment is being edited; ReplyEditConfirmListener later reads replyId as
		// the reply id.
		list.editIndex = position;
		list.replyId = ((ReplyRecord) list.items.get(position)).serial;

		// The dialog's starting text is taken from the record's time field.
		String content = ((ReplyRecord) list.items.get(position)).time;

		LinearLayout layout = (LinearLayout) list.getLayoutInflater().inflate(
				R.layout.updatepl, null);
		// Stored on the list because the confirm listener reads the typed text from it; each click
		// replaces it with the new dialog's field.
		list.editView = (EditText) layout
				.findViewById(R.id.update_pl_input_et);
		list.editView.setText(content);
		Builder dialog = new AlertDialog.Builder(list);
		dialog.setView(layout);
		dialog.setPositiveButton("修改", new ReplyEditConfirmListener(list));
		// A null listener means cancel only closes the dialog, and nothing is sent.
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

}
