/*
 * Shows one document fetched from the server. onCreate puts SessionState.title in the header and
 * requests /xl/QuerySingleXl for SessionState.docId, and onUploadSucceeded fills the body text
 * from the reply. The back image finishes the activity.
 */
package com.example.mls.mdsliuyao.Xl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.model.SessionState;
import app.net.NetActivity;
import app.net.ServerApi;

import com.example.mls.mdsliuyao.R;

import org.json.JSONObject;

public class ShowSingleXlDoc extends NetActivity {

	public TextView contentTv;
	public TextView titleTv;
	/**
	 * Fixed at 1. It is both the code passed to startFetchWithRetry and the only code
	 * onUploadSucceeded acts on.
	 */
	public int requestId=1;

    public static void closeDoc(ShowSingleXlDoc doc) {
        doc.finish();
    }
	
    @Override
    public void onFetchSucceeded(int code) {}

    @Override
    public void onFetchFailed(int code) {}

    @Override
    public void onUploadSucceeded(int code) {
        // Only the fetch started in onCreate uses requestId, so other codes are ignored.
        if (code == requestId) {
            try {
                JSONObject jData = new JSONObject(result);
                int rCode = jData.getInt("r_code");
                // A non-zero r_code shows a data-error toast and leaves the body empty. A zero
                // r_code also needs an xl_content string, as in {"r_code":0,"xl_content":"..."}.
                if(rCode!=0){
                    Toast.makeText(ShowSingleXlDoc.this,"数据错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                String content = jData.getString("xl_content");
                contentTv.setText(content);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadFailed(int code) {
        // Any failed request, whatever its code, shows the same data-error toast.
        Toast.makeText(ShowSingleXlDoc.this, "数据错误", Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_single_xl_doc);
		
        ImageView backIv=(ImageView)findViewById(R.id.activity_show_single_xl_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowSingleXlDoc.closeDoc(ShowSingleXlDoc.this);
			}
		});
        
        contentTv=(TextView)findViewById(R.id.activity_show_single_xl_doc_tv);
		
        titleTv=(TextView)findViewById(R.id.single_xl_title_tv);
        
        // The title comes from the list row tapped before this screen opened, not from the fetched
        // reply.
        titleTv.setText(SessionState.title);
        
        ServerApi store=new ServerApi(this);
        String url=store.baseUrl+"/xl/QuerySingleXl";
        // The document id travels in SessionState.docId, which XlListView fills from the
        // item's "id" field.
        String params="xl_id="+SessionState.docId;

        startFetchWithRetry(requestId,url,params,"正在加载");
	}
}
