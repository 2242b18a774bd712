/*
 * Shows one system note. onCreate wires the back button, reads the note id from the launching
 * intent and requests that note from the QuerySingleSysNote endpoint. onUploadSucceeded then
 * parses the JSON held in the inherited result field into the two TextView fields, which onCreate
 * binds first.
 */
package com.example.mls.mdsliuyao.us;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.LoginManager;
import app.net.NetActivity;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NoteShow extends NetActivity {

    public TextView noteTitle = null;
    public TextView noteContent = null;

    @Override
    public void onUploadSucceeded(int curType) {

        // The body comes from the inherited result field, not a parameter. A non-zero r_code goes
        // to LoginManager with an error toast and leaves both views untouched.
        String response = result;

        Log.v("test", "onNoteLoadSucced:" + response);
        try {
            JSONObject rootObj = new JSONObject(response);

            int code = rootObj.getInt("r_code");
            if(code != 0){
                LoginManager.handleAccountStatus(code,this);
                Toast.makeText(this,"网络错误",Toast.LENGTH_SHORT).show();
            }else{
                String title = rootObj.getString("title");
                String content = rootObj.getString("content");
                // t is a millisecond timestamp shown as a yyyy-MM-dd date. For example, content
                // "abc" becomes "abc", a blank line, then that date.
                long time = rootObj.getLong("t");
                noteTitle.setText(title);
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                content = content+"\n\n"+sdf.format(date);
                noteContent.setText(content);

            }

        }catch(Exception e){
            // Missing keys or malformed JSON end up here and are only logged, so the screen keeps
            // whatever text it had.
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadFailed(int curType) {

    }

    @Override
    public void onFetchSucceeded(int curType) {

    }

    @Override
    public void onFetchFailed(int curType) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_show);

        {
            ImageView back = (ImageView) findViewById(R.id.note_show_title_back_iv);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelf(NoteShow.this);
                }
            });
        }

        noteTitle = (TextView) findViewById(R.id.note_show_note_title_tv);
        noteContent = (TextView)findViewById(R.id.note_show_note_content_tv);

        // -1 stays when there is no intent or no n_id extra, so both cases stop at the toast below
        // and no request is sent.
        int id = -1;
        Intent intent = getIntent();
        if(intent != null)
            id = intent.getIntExtra("n_id",-1);
        if(id < 0){
            Toast.makeText(this,"数据错误",Toast.LENGTH_SHORT).show();
            return;
        }
        String paramsAdded =  "id=" + id;
        startFetchWithRetry(0,store.baseUrl+"/bzpp/user/QuerySingleSysNote",paramsAdded,"");
    }

    public static void finishSelf(NoteShow self){

        self.finish();
    }

}
