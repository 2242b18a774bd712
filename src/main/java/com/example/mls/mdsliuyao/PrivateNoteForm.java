/*
 * Fetches the privacy policy text from store.getPrivacyUrl() and shows it. The fetch starts in
 * onCreate only when the inherited busy flag is clear, using request code 0. Both success
 * callbacks show result when it is non-empty, and the failure callbacks leave the view unchanged.
 */
package com.example.mls.mdsliuyao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.NetActivity;
import app.net.RetryThread;

/**
 * 隐私政策内容网页查看
 */
public class PrivateNoteForm extends NetActivity {

	public TextView noteView=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_note_form);

		noteView=(TextView)findViewById(R.id.pp_note_tv);

		ImageView backIv=(ImageView) findViewById(R.id.pp_note_title_back_iv);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeForm();
			}
		});

		if (!busy) {
			busy = true;
			requestCode = 0;
			showProgress("正在加载");

			// 发起HTTP通信
			// 下载服务器上的隐私信息文件内容
			String sendUrl = store.getPrivacyUrl();
			new RetryThread(this,sendUrl).start();
		}

	}

	//关闭
	private void closeForm(){
		finish();
	}

	/*
	 * 加载成功后显示隐私政策内容
	 */
	@Override
	public void onFetchSucceeded(int code)
	{
		// A null or empty result keeps whatever text the layout already shows.
		if(result!=null&&result.length()>=1) {
			noteView.setText(result);
		}
	}

	@Override
	public void onUploadSucceeded(int code){
		onFetchSucceeded(code);
	}



	@Override
	public void onFetchFailed(int code) {

	}

	@Override
	public void onUploadFailed(int code) {

	}



}
