/*
 * Sets the shared Config.defaultText to "collection_net" and then starts NoteForm. The key is set
 * before the activity is started.
 */
package app.almanac;

import android.content.Intent;
import android.view.View;

import app.net.Config;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;
import com.example.mls.mdsliuyao.util.NoteForm;

/**
 * "使用说明" of the network collection list.
 */
public class UseNoteListener implements View.OnClickListener {
	public final GuaNetListActivity activity;

	public UseNoteListener(GuaNetListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Config.defaultText = "collection_net";
		activity.startActivity(new Intent(activity, NoteForm.class));
	}
}
