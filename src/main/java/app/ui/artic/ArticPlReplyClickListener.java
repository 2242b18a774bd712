/*
 * Click listener holding an ArticPlList and a reply string; each click passes both to the static
 * ArticPlList.openUserView and ignores the clicked view.
 */
package app.ui.artic;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.mls.mdsliuyao.artic.ArticPlList;

public class ArticPlReplyClickListener implements OnClickListener {

	public final ArticPlList list;
	public final String reply;

	public ArticPlReplyClickListener(ArticPlList articPlList, String reply) {
		this.list = articPlList;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		ArticPlList.openUserView(list, reply);
	}

}
