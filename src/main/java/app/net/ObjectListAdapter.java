/*
 * Base list adapter that shows a list of objects and, when showFooter is set, one extra footer row
 * after them; subclasses build both kinds of view.
 */
package app.net;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ObjectListAdapter extends BaseAdapter {
	public boolean showFooter = false;
	public ArrayList<Object> items = null;
	abstract public View createItemView(Object object, int position);
	abstract public View createFooterView();
	public ObjectListAdapter(ArrayList<Object> items, Activity activity) {
		super();
		this.items = items;
	}
	@Override
	public int getCount() {
		// A null list gives 0 rows even with the footer on; for example, 3 items with showFooter
		// set give 4.
		if (items == null)
			return 0;
		int size = items.size();
		if (showFooter) {
			++size;
		}
		return size;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any position at or past the item count, which is the footer slot, gets createFooterView;
		// convertView is never reused.
		int size = items.size();
		if (position < size) {
			return createItemView(items.get(position), position);
		}
		return createFooterView();
	}
}
