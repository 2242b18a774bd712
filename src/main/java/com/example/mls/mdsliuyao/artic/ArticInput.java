/*
 * Collects a case article (title, body and a liuyao string) and posts it to
 * /bzpp/user/ly/SubmitArticLy. The liuyao string comes either from the starting intent when
 * b_share is set, or from LyInput through the request-99 result. onCreate also asks the server for
 * the user's write state under code 1, and that reply stores u_state in CalcState.userState. The
 * OK image opens a confirm dialog. submit checks the fields in turn and starts the upload under
 * code 0, and onUploadSucceeded finishes the screen when that reply's r_code is 0.
 */
package com.example.mls.mdsliuyao.artic;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.net.LoginManager;
import app.net.NetActivity;
import app.net.QueryWriteTask;
import app.garrovia.CalcState;
import app.ui.artic.ArticInputCancelListener;
import app.ui.artic.ArticInputConfirmListener;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.LyInput;

import org.json.JSONObject;

public class ArticInput extends NetActivity{
	
	public EditText titleEt;
	public EditText contentEt;
	
	public String title="";
	public String content="";
	public RelativeLayout lyInputLayout=null;
	public TextView lyInputTv=null;
	
	/**
	 * Sent unchanged as the style parameter; nothing here changes it from 0.
	 */
	public int style=0;
	/**
	 * Liuyao string shown in lyInputTv; submit refuses to post while it is null or empty.
	 */
	public String lyStr="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artic_input);
		
		lyStr="";
		
		titleEt=(EditText)findViewById(R.id.artic_input_title_et);
		contentEt=(EditText)findViewById(R.id.artic_input_content_et);
		ImageView okIv=(ImageView)findViewById(R.id.activity_artic_input_title_ok_iv);
		ImageView backIv=(ImageView)findViewById(R.id.activity_artic_input_title_back_iv);
		
		lyInputLayout=(RelativeLayout)findViewById(R.id.practice_input_bz_input_rl);
		lyInputTv=(TextView)findViewById(R.id.practice_input_bz_input_tv);

        lyInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openLyInput(ArticInput.this);
            }
        });
		
		backIv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				closeInput(ArticInput.this);
			}
		});
		
		okIv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				showSubmitConfirm(ArticInput.this);
			}
		});
		
		Intent intent=this.getIntent();
		// Without an intent a toast is shown and the form starts empty.
		if (intent == null) {
            Toast.makeText(this,"数据错误", Toast.LENGTH_SHORT).show();
		} else {
			boolean bShare=intent.getBooleanExtra("b_share", false);
			lyStr=intent.getStringExtra("ly_str");
			// Prefill happens only for a shared, non-empty ly_str. With AppFlags.editable set, the
			// body also gets the question and judgement from AppFlags under a "(可编辑)" marker, and
			// that marker counts toward the 10-character minimum in submit.
			if (bShare && lyStr!=null && lyStr.length()>0) {
				lyInputTv.setText(lyStr);
				if (AppFlags.editable) {
					String caseText="占问："+AppFlags.question+"\n"+"论断："+AppFlags.judgement;
					contentEt.setText("(可编辑)\n"+caseText);
				}
			}
		}

        if (LoginManager.checkLogin(this)) {
            // Set to 0 before the query, so submit, which blocks only state 2, lets the user post
            // until a reply says otherwise. It stays 0 if the reply's r_code is non-zero.
            CalcState.userState=0;
            String params="u_id="+LoginManager.userId;
            String url=store.baseUrl+"/bzpp/user/QueryWrite";

            // The query starts only when no request is marked busy. Otherwise it is skipped and
            // userState stays 0.
            if (!busy) {
                busy=true;
                requestCode=1;
                new QueryWriteTask(this,url,params).start();
            }
        }
	}	 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("test","p i onActivityResult");
		// Only result code 3 is read, and request 99 is the one started by openLyInput. lyStr
		// takes the returned value as is, while the label changes only when that value is
		// non-empty.
		if(resultCode==3){
	    	 switch(requestCode){
	    	 case 99:
					lyStr=data.getStringExtra("ly_str");
					Log.v("test", "p i bz_time_input:\n"+lyStr);
					if (lyStr!=null && lyStr.length()>0) {
						lyInputTv.setText(lyStr);
					}
	    		 break;
	    	 default:
	    		 Log.v("test","p i bz_time_input:"+requestCode);
	    		 break;
	    	 }
	     }
	}

    @Override
    public void onFetchSucceeded(int code) {}

    @Override
    public void onFetchFailed(int code) {}

    @Override
    public void onUploadSucceeded(int code) {
        Log.v("test",result);
        if (code == 1) {
            try{
                JSONObject jData=new JSONObject(result);
                int rCode=jData.getInt("r_code");
                // u_state is stored only on r_code 0. A parse error shows a network-fault toast
                // instead.
                if(rCode==0){
                    CalcState.userState=jData.getInt("u_state");
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(this,"网络故障", Toast.LENGTH_SHORT).show();
            }
        }

        if (code == 0) {
            try {
                JSONObject jData=new JSONObject(result);
                int rCode=jData.getInt("r_code");
                if(rCode==0){
                    Toast.makeText(ArticInput.this,"发表成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // When handleAccountStatus returns true, no failure toast follows. r_code 14
                    // adds an explanation before the general failure toast.
                    if (LoginManager.handleAccountStatus(rCode,ArticInput.this)) {
                        return;
                    } else if (rCode==14) {
                        Toast.makeText(ArticInput.this,"只有授权用户，或上月排行的用户才能发表文章", Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(ArticInput.this,"提交失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ArticInput.this,"提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUploadFailed(int code) {
        // The same toast appears for any failed code, whether from the write-state query or the
        // submit.
        Toast.makeText(ArticInput.this,"提交失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 99 matches the case handled in onActivityResult.
     */
    public static void openLyInput(ArticInput activity) {
        Intent intent = new Intent(activity, LyInput.class);
        activity.startActivityForResult(intent, 99);
    }

    public static void closeInput(ArticInput activity) {
        activity.finish();
    }

    public static void showSubmitConfirm(ArticInput activity) {
        AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("文章提交")
                .setMessage("文章提交后将不可修改其内容，是否提交？")
                .setPositiveButton("提交", new ArticInputConfirmListener(activity))
                .setNegativeButton("取消", new ArticInputCancelListener(activity)).create();
        dlg.show();
    }

    /**
     * Checks run in order: user state, title, body, liuyao string, then AppFlags.getLyParam. The
     * first failure returns, usually with a toast, and nothing is sent. Title and body are trimmed
     * and stored back on the activity before the upload.
     */
    public static void submit(ArticInput activity) {
        boolean isValid=true;

        // State 2 from the write-state reply blocks posting.
        if(CalcState.userState == 2) {
            ToastUtil.show(activity,"操作失败");
            isValid=false;
        }

        if (isValid) {
            activity.title=activity.titleEt.getEditableText().toString();
            if (activity.title != null) {
                activity.title=activity.title.trim();
            } else {
                isValid=false;
            }
            if (isValid && activity.title.length() < 1) {
                Toast.makeText(activity,"请输入标题", Toast.LENGTH_SHORT).show();
                isValid=false;
            }
            // Titles over 20 characters are cut to exactly 20 without an ellipsis, so a
            // 25-character title is posted as its first 20.
            if(isValid && activity.title.length()>20){
                activity.title=activity.title.substring(0,20);
            }
            // 返回 true 表示内容不合格
            if(isValid && ToastUtil.isRefused(activity,
                    "标题",activity.title)){
                isValid=false;
            }
        }

        if (isValid) {
            activity.content=activity.contentEt.getEditableText().toString();
            if (activity.content != null) {
                activity.content=activity.content.trim();
            } else {
                isValid=false;
            }
            // The body is cut to 2000 characters before the content check and the 10-character
            // minimum. A trimmed body of 9 characters, such as "123456789", is rejected.
            if(isValid && activity.content.length()>2000){
                activity.content=activity.content.substring(0,2000);
            }
            if(isValid && ToastUtil.isRefused(activity,
                    "帖子内容",activity.content)){
                isValid=false;
            }
            if(isValid && activity.content.length()<10){
                Toast.makeText(activity,"文章(或案例论断)信息不能少于10个字符", Toast.LENGTH_SHORT).show();
                isValid=false;
            }
        }

        if (!isValid) {
            return;
        }

        if (activity.lyStr==null || activity.lyStr.length() < 1) {
            Toast.makeText(activity,"请输入案例的六爻信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The post also needs a non-empty parameter string from AppFlags; without it a data-error
        // toast stops the post.
        String lyParam = AppFlags.getLyParam();
        if (lyParam == null || lyParam.length() < 1) {
            ToastUtil.show(activity, "数据错误");
            return;
        }
        // The texts are URL-encoded, so an '&' or '=' in them does not change how the parameters
        // split.
        String params="style="+activity.style+"&title="+Uri.encode(activity.title)
                +"&content="+Uri.encode(activity.content)+"&ly_str="+Uri.encode(activity.lyStr)
                +"&ly_param="+Uri.encode(lyParam);
        String query = activity.store.buildAdcQueryWithExtra(params);
        // Code 0 routes the reply to the submit branch of onUploadSucceeded.
        activity.startFetchWithRetry(0, activity.store.baseUrl+"/bzpp/user/ly/SubmitArticLy",
                query, "正在提交...");
    }
}
