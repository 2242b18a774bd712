/*
 * Confirm handler that checks the edited comment and sends an up request. It trims the text, drops
 * empty input, cuts it to 800 characters, lets ToastUtil.isRefused veto it, and URL-encodes it. It
 * then passes the built query to list.fetch with state set to stateEdit.
 */
package app.ui.artic;

import android.content.DialogInterface;
import android.net.Uri;

import app.net.ServerApi;
import app.util.ToastUtil;
import app.util.StringUtil;

import com.example.mls.mdsliuyao.artic.ArticPlList;

public class ReplyEditConfirmListener implements DialogInterface.OnClickListener {

	public final ArticPlList list;

	public ReplyEditConfirmListener(ArticPlList list) {
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		list.editContent = list.editView.getEditableText().toString();
		list.editContent = list.editContent.trim();
		// Input that is empty or only whitespace trims to length 0 and returns here without
		// sending anything.
		if (list.editContent.length() < 1) {
			return;
		}
		// Text of more than 800 characters is cut to the first 800.
		if (list.editContent.length() > 800) {
			list.editContent = list.editContent.substring(0, 800);
		}
		// A true result stops the submit; the check sees the trimmed and shortened text.
		if (ToastUtil.isRefused(list, "评论", list.editContent)) {
			return;
		}
		String reply_id = StringUtil.builder("").append(list.replyId).toString();
		// Percent-encodes the text for the query; for example, a space becomes %20.
		String reply_content = Uri.encode(list.editContent);

		String articId = StringUtil.builder("").append(list.articId).toString();
        String articType = StringUtil.builder("").append(list.articType).toString();
        String operation = "up";
        String type = list.type;
		
        ServerApi store = new ServerApi(list);
		String url = store.getUpdateArticPlUrl();
		String postString = store.buildArticleCommentQuery(articId, reply_id, articType, operation, type, reply_content);
		
		// Set before fetch, so the state already marks an edit when the request starts.
		list.state = list.stateEdit;
		list.fetch(url, postString, "正在修改");
	}
}
