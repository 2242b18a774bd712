/*
 * Shows one of four string resources, chosen by the static Config.defaultText that the starting
 * screen sets beforehand; the back icon finishes.
 */
package com.example.mls.mdsliuyao.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.Config;

import com.example.mls.mdsliuyao.R;

/**
 * Usage notes. The screen that starts it names the notes in Config.defaultText: "collection_local",
 * "collection_net", "pp_history" or "uploaddownload_set".
 */
public class NoteForm extends Activity {

	public TextView noteView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_form);
		noteView = (TextView) findViewById(R.id.note_form_note_tv);
		ImageView back = (ImageView) findViewById(R.id.note_form_title_back_iv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Config.defaultText is read only here, so its value at creation decides the text.
		noteView.setText(noteFor(Config.defaultText));
	}

	public final String noteFor(String key) {
		// The literal comes first in each equals, so a null key falls through without an
		// exception.
		if ("collection_local".equals(key)) {
			return getString(R.string.note_collection_local);
		} else if ("collection_net".equals(key)) {
			return getString(R.string.note_collection_net);
		} else if ("pp_history".equals(key)) {
			return getString(R.string.note_pp_history);
		} else if ("uploaddownload_set".equals(key)) {
			return getString(R.string.note_uploaddownload_set);
		}
		// An unknown or null key gives empty text.
		return "";
	}
}
