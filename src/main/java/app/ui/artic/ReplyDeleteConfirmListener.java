/*
 * Confirm handler that builds a del request for a comment from the list's article id, article
 * type, type and saved replyId, with empty content. It sets the list's state to stateDelete and
 * passes the request to list.fetch.
 */
package app.ui.artic;

import android.content.DialogInterface;

import app.net.ServerApi;
import app.util.StringUtil;

import com.example.mls.mdsliuyao.artic.ArticPlList;

public class ReplyDeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	public final ArticPlList list;

	public ReplyDeleteConfirmListener(ArticPlList list) {
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String reply_id = StringUtil.concat("", list.replyId);
		String articId = StringUtil.builder("").append(list.articId).toString();
        String articType = StringUtil.builder("").append(list.articType).toString();
        String operation = "del";
        String type = list.type;
        String reply_content = "";
        // A new ServerApi built on the list supplies both the update URL and the query text.
        ServerApi store = new ServerApi(list);
		String url = store.getUpdateArticPlUrl();
		String postString = store.buildArticleCommentQuery(articId, reply_id, articType, operation, type, reply_content);
		
		// Set before fetch, so the state already marks a delete when the request starts.
		list.state = list.stateDelete;
		list.fetch(url, postString, "正在删除");
	}
}
