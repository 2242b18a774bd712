/*
 * Dialog button listener that, for any button pressed, calls GuaListActivity.openCollectionOutput
 * with the activity given to its constructor.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

/** 定义按钮响应事件 */
public class GuaListClickListener implements DialogInterface.OnClickListener{
	public final GuaListActivity activity;
	public GuaListClickListener(GuaListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GuaListActivity.openCollectionOutput(activity);
	}

}
