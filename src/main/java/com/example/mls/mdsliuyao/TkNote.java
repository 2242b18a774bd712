/*
 * Shows the terms of service fetched from the server. onCreate wires the back icon, sets the
 * inherited busy flag and requestCode 0, shows a progress message and starts a RetryThread on
 * store.getTermsUrl(). The text arrives in the inherited result. onFetchSucceeded, also reached
 * through onUploadSucceeded, puts it into noteView.
 */
package com.example.mls.mdsliuyao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.NetActivity;
import app.net.RetryThread;

/**
 * 服务协议（用户条款）内容查看: text from the server, as PrivateNoteForm shows the privacy text.
 */
public class TkNote extends NetActivity {

	public TextView noteView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tk_note);

		noteView = (TextView) findViewById(R.id.tk_note_tv);
		ImageView backIcon = (ImageView) findViewById(R.id.tk_note_title_back_iv);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (!busy) {
			busy = true;
			requestCode = 0;
			showProgress("正在加载");
			new RetryThread(this, store.getTermsUrl()).start();
		}
	}

	@Override
	public void onFetchSucceeded(int code) {
		// A null or empty result leaves noteView showing whatever text the layout gave it.
		if (result != null && result.length() >= 1) {
			noteView.setText(result);
		}
	}

	@Override
	public void onUploadSucceeded(int code) {
		onFetchSucceeded(code);
	}

	@Override
	public void onFetchFailed(int code) {
	}

	@Override
	public void onUploadFailed(int code) {
	}
}
