package app.net;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ObjectListAdapter extends BaseAdapter {
	public boolean showExtraItem = false;
	public ArrayList<Object> items = null;
	abstract public View createItemView(Object object, int position);
	abstract public View createFooterView();
	public ObjectListAdapter(ArrayList<Object> items, Activity activity) {
		super();
		this.items = items;
	}
	@Override
	public int getCount() {
		if (items == null)
			return 0;
		int size = items.size();
		if (showExtraItem) {
			++size;
		}
		return size;
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		int size = items.size();
		if (arg0 < size) {
			return createItemView(items.get(arg0), arg0);
		}
		return createFooterView();
	}
}
