/*
 * Long-press handler for the network collection list: it asks for confirmation in a dialog, then
 * has the activity fetch the delete URL with a query built from the item's id.
 */
package app.almanac;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import app.garrovia.CollectionItem;
import app.net.LoginManager;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

/**
 * Long press on a network collection row: asks, then sends the delete request (mode 1; the reply
 * removes row deleteIndex).
 */
public class DeleteListener implements AdapterView.OnItemLongClickListener {
	public final GuaNetListActivity activity;

	public DeleteListener(GuaNetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final Object item = activity.getItem(position);
		// Other row types return false, which leaves the long press unconsumed.
		if (!(item instanceof CollectionItem)) {
			return false;
		}
		new AlertDialog.Builder(activity).setMessage("删除此网络收藏?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String params = activity.store.buildCIdQuery(((CollectionItem) item).id);
						// A null query is treated as not logged in, so the login prompt is shown
						// and no request is sent.
						if (params == null) {
							LoginManager.requireLogin(activity);
							return;
						}
						// Both fields are set before fetch so that they are in place when the
						// reply arrives.
						activity.deleteIndex = position;
						activity.mode = 1;
						activity.fetch(activity.store.getDeleteCollectionUrl(), params, "正在删除...");
					}
				})
				.setNegativeButton("取消", null).show();
		return true;
	}
}
