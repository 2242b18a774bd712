/*
 * Backs up a local case database to the file server and restores the latest backup from it, for
 * logged-in members. For upload, onUploadClick lists the local databases and either shows them for
 * selection or goes straight to a confirmation dialog. startUpload then checks membership and
 * size, signs the request and sends the chosen file. For restore, startQuery asks the server for
 * the backup name and startDownload saves that file to the temp directory. onUploadSucceeded then
 * copies it into the database directory under a free name or offers to merge it. The fields
 * selectedName, downloadName and mergeSourceName carry state between these dialogs and callbacks,
 * so each step relies on the one before having set them.
 */
package com.example.mls.mdsliuyao.us;

import app.util.ToastUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.garrovia.CollectionEntry;
import app.garrovia.DownloadOptionListener;
import app.garrovia.NoteUploadListener;
import app.garrovia.UploadConfirmListener;
import app.garrovia.UploadFormNegativeListener;
import app.garrovia.UploadFormPositiveListener;
import app.net.Config;
import app.net.DbMerger;
import app.net.CollectionDatabase;
import app.net.HistoryFileScanner;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.NetActivity;
import app.net.SettingsPrefs;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.util.NoteForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 上传数据库类，包括上传，下载。
 */
public class UploadCollectionForm extends NetActivity {

	/**
	 * Set by startUpload to the full database-directory path of selectedName; it is the file
	 * handed to the upload request.
	 */
	public String localPath = "";										/* 本地文件路径 */
	/**
	 * Each URL is built once, at construction, from the file server base; the query string is
	 * added per request.
	 */
	public String uploadUrl = store.getFileServerUrl("/collection/UploadFileSingle");		/* 用文件形式上传 */
	public String queryUrl = store.getFileServerUrl("/collection/QueryFileList");
	public String downloadUrl = store.getFileServerUrl("/collection/DownloadFile");
	/**
	 * Epoch milliseconds of a fixed moment, parsed in onCreate. The list adapter shows no real
	 * date for any file time at or before it; 0 if parsing fails.
	 */
	public long cutoffTime = 0;									/* app 中开始添加时间用于对比*/
	/**
	 * Backing list for localFileList's adapter; it is cleared and refilled when more than one
	 * local database is found.
	 */
	public ArrayList<CollectionEntry> dbList = new ArrayList<CollectionEntry>();
	public ListView localFileList = null;
	public TextView selectNoteView = null;

	/**
	 * The three request codes route the shared NetActivity callbacks (onUploadSucceeded,
	 * onUploadFailed) to the matching branch.
	 */
	public int uploadRequestCode = 0;
	public int queryRequestCode = 1;
	public int downloadRequestCode = 2;

	/**
	 * Filled either from the tapped list row or from the single local database; startUpload reads
	 * it for both the path and the cn parameter.
	 */
	public String selectedName = "";									/* 选择上传的文件名 */
	public String uploadWarningText = "以下情况，请先[下载]，再上传：\n\n"
			               +"(1)新了换手机，且未转移案例；\n\n"
			               +"(2)本机案例丢失。";			/* 上传提示文字 */

	/**
	 * Backup name returned by the query; startDownload, copyDatabaseLocally and the merge dialogs
	 * all use it.
	 */
	public String downloadName = "";								/* 要下载的数据库 */
	/**
	 * Local database to merge into when exactly one exists; set just before confirmMerge(false).
	 */
	public String mergeSourceName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_collection_form);
		
		TextView noteTextView = (TextView)findViewById(
				R.id.upload_collection_note_tv);
		noteTextView.setText("上传本地案例进行网络备份，主要用于防止换手机后，忘"
					+"记转移案例而丢失案例。");

		Intent intent = getIntent();
		String noteFlag = intent.getStringExtra("note");
		
		// The prompt appears only when the launching intent carries the extra "note" with that
		// exact value.
		if(noteFlag != null)
		{
			if(noteFlag.equals("note"))
			{
				new AlertDialog.Builder(UploadCollectionForm.this)   
					.setMessage( "上传案例，防止换手机后忘记转移案例 \n是否上传？")
					.setPositiveButton( "上传",new NoteUploadListener(this))
					.setNegativeButton("取消",new UploadFormNegativeListener(this) )
					.show(); 	
			}
		}
		
		
		// The pattern has no zone, so the parse uses the device's default time zone.
		SimpleDateFormat sTimeFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date timeDate;
			timeDate = sTimeFormat.parse("2016-07-31 00:00:00");
			cutoffTime = timeDate.getTime();
		} catch (Exception e) {
			cutoffTime = 0;
			e.printStackTrace();
		}
	
		// Hidden until onUploadClick finds more than one local database to choose from.
		localFileList = (ListView)findViewById(
				R.id.upload_collection_localfiles_lv);
		localFileList.setVisibility(View.INVISIBLE);
		
		selectNoteView = (TextView)findViewById(R.id.upload_collection_localfiles_select_note_tv);
		selectNoteView.setVisibility(View.GONE);
		
		TextView noteClickTextView = (TextView)findViewById(
				R.id.upload_collection_note_click_tv);
		
		ImageView backImageView = (ImageView)findViewById(
				R.id.upload_collection_view_title_back_iv);
		backImageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				goBack(UploadCollectionForm.this);
			}
			
		});
		
		TextView uploadBtn = (TextView)findViewById(
				R.id.upload_collection_upload_btn_tv);
		uploadBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onUploadClick(UploadCollectionForm.this);
			}
			
		});
		
		
		TextView downBtn = (TextView)findViewById(
				R.id.upload_collection_down_btn_tv);
		downBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onDownloadClick(UploadCollectionForm.this);
			}
			
		});
		
		/* 本地列表控件选择事件 */
		localFileList.setOnItemClickListener(
		new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The position indexes dbList directly, since the adapter renders that same list.
				selectedName = dbList.get(position).fileName;
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
						UploadCollectionForm.this);
				builder.setTitle("提示");
				builder.setMessage(uploadWarningText);
				builder.setPositiveButton("确定上传",
						new UploadConfirmListener(UploadCollectionForm.this));
				builder.setNegativeButton("取消", null);
				builder.setNeutralButton("下载",new DownloadOptionListener(UploadCollectionForm.this));
				builder.show();
			}
		});
		
		/* 注意指南按钮的事件 */
		noteClickTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onNoteClick(UploadCollectionForm.this);
			}
			
		});
	}
	
	
	/**
	 * Stores the current wall-clock time as the last upload time in settings.
	 */
	public static void recordUploadTime(UploadCollectionForm form) {
		SettingsPrefs.setUploadTime(form, System.currentTimeMillis());
	}
	
	public static void onUploadClick(UploadCollectionForm form) {

	// A null dbList would make the multi-file branch fail, so the method stops early.
	if (form.dbList == null)
		return;

	// The scan runs fresh on each click, so new or deleted databases show up without reopening the
	// form.
	ArrayList<CollectionEntry> list = form.getLocalDbList();

	if (list == null || list.size() < 1) {
		ToastUtil.show(form, "没有上传数据");
	} else if (list.size() > 1) {
		form.dbList.clear();
		form.dbList.addAll(list);
		ToastUtil.show(form, "请选择上传的文件");
		form.selectNoteView.setVisibility(View.VISIBLE);
		form.selectNoteView.setText("请选择一个上传的数据。一般选择一直使用的，或现阶段需要保存的数据库:");
		UploadCollectionForm.DbListAdapter adapter = form.new DbListAdapter(
				form.dbList, form);
		form.localFileList.setAdapter(adapter);
		form.localFileList.setVisibility(View.VISIBLE);
	} else {
		// With exactly one database no list is shown; it is selected directly.
		form.selectedName = list.get(0).fileName;
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(form);
		builder.setTitle("提示");
		builder.setMessage(form.uploadWarningText);
		UploadConfirmListener listener = new UploadConfirmListener(form);
		builder.setPositiveButton("确定上传", listener);
		builder.setNegativeButton("取消", null);
		builder.setNeutralButton("下载", new DownloadOptionListener(form));
		builder.show();
	}
}
	
	/**
	 * 返回本地数据库列表对象
	 * @return
	 */
	public final ArrayList<CollectionEntry> getLocalDbList()
	{
		// A new scanner is made per call, so the result reflects the files present at that moment.
		HistoryFileScanner hfScanner = new HistoryFileScanner();
		return hfScanner.listHistoryFiles();
		
	}
	
	
	public static void startUpload(UploadCollectionForm form) {
		// Stops silently when requireLogin returns false; this method shows no message in that
		// case.
		if (!LoginManager.requireLogin(form)) {
			return;
		}

		MemberAuth memberAuth = new MemberAuth();

		// Non-members get a toast instead of an upload.
		boolean result = memberAuth.checkAuth(form);

		if (result) {
			form.localPath = new StoragePaths()
					.getDbDirFile(form.selectedName);

			Log.v("test", "moveout " + form.localPath);

			File localFile = new File(form.localPath);

			// The upload goes ahead only for a file that exists and is at most 3145728 bytes (3
			// MiB); larger files produce a "too large" toast.
			if (!localFile.exists()) {
				ToastUtil.show(form, "本地数据错误");
			} else if (localFile.length() <= 3145728L) {
				String url = form.uploadUrl;
				String addr = url;

				// A fresh random value and its signature go out with each request as ss and scode.
				// Example query: app=ly&u_id=42&ss=<digits>&scode=<sign>&cn=cases.sqlite.
				String instanceSign = LoginManager.randomDigits();
				String signCode = LoginManager.signRequest(instanceSign);

				String baseString = "app=ly" + "&u_id=" + LoginManager.userId;
				StringBuilder query = new StringBuilder(baseString);

				query.append("&ss=");
				query.append(instanceSign);
				query.append("&scode=");
				query.append(signCode);

				String finalParam = query.append("&cn=")
						.append(form.selectedName).toString();
				// The parameters go in the URL itself because the request body carries the file.
				addr = addr + "?" + finalParam;

				Log.v("test", addr);

				/* 用文件形式上传 */
				form.startUpload(form.uploadRequestCode, addr,
						form.localPath, "正在上传...");
				// The method returns right after starting the request; the result arrives later in
				// onUploadSucceeded with uploadRequestCode.
				return;
			} else {
				ToastUtil.show(form, "本地数据库太大，请自行删减");
			}
		} else {
			ToastUtil.show(form, "升级会员可使用网络备份功能");
		}
	}
	
	public static void startQuery(UploadCollectionForm form) {
		if (!LoginManager.requireLogin(form)) {
			return;
		}

		String addr = form.queryUrl;

		// The query sends only app and user id, unsigned, unlike the upload and download requests.
		String params = "app=ly" + "&u_id=" + LoginManager.userId;
		Log.v("test", addr);

		// The reply is handled in onUploadSucceeded under queryRequestCode, where cname becomes
		// downloadName.
		form.startFetchWithRetry(form.queryRequestCode, addr, params,
				"正在查询，请勿关闭");
	}
	
	/**
	 * 进入下载流程
	 */
	public static void onDownloadClick(UploadCollectionForm form) {
		// Login is checked before the warning dialog, so a logged-out user never sees it.
		if (!LoginManager.requireLogin(form)) {
			return;
		}

		String text1 = "下载一般发生在:\n"
				+ "\n(1)换了新手机，没转移案例过来；\n\n(2)本机案例丢失；\n\n(3)自行备份";

		String text2 = "\n\n确定下载?";

		text1 = text1 + text2;

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(form);
		builder.setTitle("提示");
		builder.setMessage(text1);
		// The query is started by this listener; cancelling leaves every field untouched.
		builder.setPositiveButton("继续下载", new UploadFormPositiveListener(
				form));
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/**
	 * 点击注意指南的事件
	 */
	public static void onNoteClick(UploadCollectionForm form) {
		// Sets a shared static that the help screen is expected to read for which section to show;
		// it must be set before starting the activity.
		Config.defaultText = "uploaddownload_set";
		Intent intent = new Intent(form, NoteForm.class);
		form.startActivity(intent);
	}
	
	/**
	 * 点击返回按钮后的事件
	 */
	
	public static void goBack(UploadCollectionForm form) {
		form.finish();
	}
	
	
	/* 复制下载数据库到本地 */
	public final void copyDatabaseLocally()
	{
		// Source is the temp file written by startDownload; the target name may differ from
		// downloadName if a local file already uses it.
		StoragePaths pathManager = new StoragePaths();
		String inFilename = pathManager.getTempPath(downloadName);
		
		String checkDupName = downloadName;
		
		ArrayList<CollectionEntry> currentDbLists = getLocalDbList();
		if(currentDbLists != null) {
			int localCount = currentDbLists.size();
			
			// With no local databases the original name is kept unchanged.
			if(localCount >= 1) {
				
				int countDup = 1;
				boolean needCopy = false;
				// Tries suffixes 1 to 99 until no local file matches. Example: "cases.sqlite"
				// taken gives "cases(1).sqlite"; if that is also taken, "cases(2).sqlite".
				while((countDup < 100)&&!needCopy) {
					/* 查找同名数据库，有则在名字后加序号 */
					int dbCount = 0;
					for(; dbCount < currentDbLists.size(); ++dbCount) {
						if(currentDbLists.get(dbCount).fileName.equals(checkDupName)) {
							break;
						}
					}
					// The inner loop reaching the end of the list means no entry matched
					// checkDupName.
					if(dbCount == localCount) {
						/* 没有同名的 */
						needCopy = true;
					} else {
						// Seven is the length of ".sqlite", so longer names get the number
						// inserted before that extension. A name of seven characters or fewer,
						// like "abc", just becomes "abc(1)".
						if(downloadName.length() <= 7) {
							checkDupName = downloadName + "(" + countDup + ")";
						} else {
							String nameTemp = downloadName.substring(0,
									downloadName.length()-7);
							
							checkDupName = nameTemp +"("+ countDup + ")"
									+ ".sqlite";
						}
					}
					++countDup;
				}
			}
		}
		
		String outFilename = pathManager.getDbDirFile(checkDupName);
		boolean result = false;
        try {
            InputStream inStream = null;
            FileOutputStream outStream=null;
            int bytesum = 0;
            int byteread = 0;
            File oldFile = new File(inFilename);

            // A missing temp file leaves result false and leads to the "download failed" dialog.
            if (oldFile.exists())
            {
                inStream = new FileInputStream(inFilename);
                outStream = new FileOutputStream(outFilename);
                // Copies in chunks, writing only the byteread bytes filled by each read.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    outStream.write(buffer, 0, byteread);
                }
                inStream.close();
                outStream.close();
                result = true;
            }
        } catch (Exception e) {           
            e.printStackTrace();
        }
        // The temp copy is removed only after a successful copy, so a failed copy keeps the
        // downloaded file.
        if(result)
        {
            /* 复制成功后删除临时文件 */
            File oldFile = new File(inFilename);
            if(oldFile.exists())
            {
                oldFile.delete();
            }
        }
        
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UploadCollectionForm.this);
        
        String noteText = "数据已经下载到本地，文件名为：\n"+checkDupName+"，\n请选择使用。";
        // On success the dialog shows the final, possibly suffixed, name so the user knows which
        // database to open.
        if(!result)
        {
            noteText = "下载失败";
        }
        builder.setMessage(noteText);
        builder.setPositiveButton("确定", null);
        builder.show();
	}
	
	/**
	 * 重写父类成功加载后的事件。取决于是上传事件，还是下载事件。
	 */
	@Override
	public void onUploadSucceeded(int requestCode) {
		
		// The three branches are separate ifs, but the request codes are distinct, so at most one
		// runs per call.
		if(requestCode == uploadRequestCode)/* 上传事件 */
		{
			Log.v("test", result);
			JSONObject object = null;
			
			try {
				// result is read here as the server's JSON reply; r_code 0 means success.
				object = new JSONObject(result);
				int statusCode = object.getInt("r_code");
				if(statusCode != 0)
				{
					// A nonzero code is first offered to handleAccountStatus; the generic failure
					// toast appears only when that returns false.
					if(!LoginManager.handleAccountStatus(statusCode, this))
					{
						Toast.makeText(this, "上传失败",  Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "上传成功",  Toast.LENGTH_SHORT).show();
					SettingsPrefs.setUploadTime(this, System.currentTimeMillis());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		} 
		
		if(requestCode == queryRequestCode)/* 查询最新的云端对应的数据库 */
		{
			Log.v("test", result);
			JSONObject object;
			
			try {
				object = new JSONObject(result);
				
				int statusCode = object.getInt("r_code");
				// optString yields an empty string when cname is absent, which lands in the
				// "nothing to download, upload first" branch.
				downloadName = object.optString("cname");
				if((downloadName != null)&&(downloadName.length()>=1))
				{
					if(statusCode != 0)
					{
						if(!LoginManager.handleAccountStatus(statusCode, this))
						{
							Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
						}
					} else if(!isPlainFileName(downloadName)) {
						Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();
						Log.v("test", "cname "+downloadName);
						
						/* 查询数据库信息成功后，下载数据库文件 */
						startDownload();
					}
				} else {
					ToastUtil.show(this, "暂无可下载数据，请先上传");
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		// Reached after the file is saved to the temp directory; decides between a plain copy and
		// a merge offer.
		if (requestCode == downloadRequestCode)/* 下载数据库是否和本地数据库合并 */
		{
			boolean hasSameName = false;
			ArrayList<CollectionEntry> currentDbLists = getLocalDbList();
			// With no readable local list the download is just copied in.
			if(currentDbLists == null){
				this.copyDatabaseLocally();
				return;
			}
			// With exactly one local database the user is offered a merge into it, whatever its
			// name.
			if(currentDbLists!=null && currentDbLists.size()==1) {
				mergeSourceName = currentDbLists.get(0).fileName;
				confirmMerge(false);
			} else {
			
				/* 查询本地数据库是否有同名的数据库 */
				for(int i=0;i<currentDbLists.size();i++)
				{
					if(currentDbLists.get(i).fileName.equals(downloadName)) {
						hasSameName = true;
						break;
					}
						
				}
				
				/* 若无同名数据库，直接复制；有则给出是否合并选择 */
				if(!hasSameName) {
					// No local name clash (or no local files), so the download is copied under its
					// own name.
					copyDatabaseLocally();
				} else {
					confirmMerge(true);
				}
			}
		}
	}
	
	/**
	 * 判断名称是否为单一文件名（不含目录部分）
	 */
	private static boolean isPlainFileName(String name) {
		// True only for a non-empty name other than "." or ".." with no '/', '\\' or NUL
		// character, so it cannot reach outside the target directory.
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0;
	}

	@Override
	public void onUploadFailed(int requestCode) {
		// 0 is uploadRequestCode's value.
		if (requestCode == 0) {
			ToastUtil.show(this, "上传失败");
		}

		// Both query and download failures show the same download-failed toast.
		if ((requestCode == queryRequestCode) || (requestCode == downloadRequestCode)) {
			ToastUtil.show(this, "下载失败");
		}
	}
	
	/**
	 * Builds the same signed query as startUpload, with cn set to downloadName, and saves the
	 * reply into the temp directory.
	 */
	public final void startDownload() {
		String addr = downloadUrl;
		String instanceSign = LoginManager.randomDigits();
		String signCode = LoginManager.signRequest(instanceSign);

		String baseString = "app=ly" + "&u_id=" + LoginManager.userId;
		StringBuilder query = new StringBuilder(baseString);

		query.append("&ss=").append(instanceSign);
		query.append("&scode=").append(signCode);

		String finalParam = query.append("&cn=")
				.append(downloadName).toString();
		String sign = addr + "?" + finalParam;
		// The temp path here must match the one copyDatabaseLocally and mergeDatabases read, since
		// both rebuild it from downloadName.
		String outFilename = new StoragePaths().getTempPath(downloadName);

		Log.v("test", sign + "," + outFilename);

		this.startDownload(this.downloadRequestCode, sign, outFilename, "正在下载...");
	}

	/**
	 * sameName picks both the wording and the merge target. If true, the temp download merges into
	 * the local file of the same name. If false, it merges into mergeSourceName.
	 */
	public final void confirmMerge(final boolean sameName) {
		String text = "下载数据库是否和当前的数据库合并？";
		if (sameName) {
			text = "当前数据库中有和下载数据库同名的数据库：\n";
			text = text + downloadName + "，是否将这两个数据库合并？";
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setMessage(text);

		// Declining the merge still keeps the download, by copying it in under a free name.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			/**
			 * 保存下载数据到本地。
			 */
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSaveCopyClick(UploadCollectionForm.this);
			}
		};
		builder.setNegativeButton("否", listener);

		DialogInterface.OnClickListener mergeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (sameName) {
					// Source and target share one name but resolve to different directories: temp
					// for source, databases for target.
					String name = downloadName;
					UploadCollectionForm.mergeDatabases(
							UploadCollectionForm.this, name, name);
				} else {
					// the download (temp/) goes into the local collection (dbs/)
					UploadCollectionForm.mergeDatabases(
							UploadCollectionForm.this, downloadName,
							mergeSourceName);
				}
			}
		};

		builder.setPositiveButton("合并", mergeListener);

		builder.setNeutralButton("说明",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UploadCollectionForm
								.showMergeHelp(UploadCollectionForm.this);
					}
				});

		builder.show();
	}

	/**
	 * local adapter
	 */
	public class DbListAdapter extends BaseAdapter {

		/**
		 * Holds the list reference passed in, so changes to dbList show after the adapter is
		 * notified.
		 */
		public ArrayList<CollectionEntry> items = null;
		public Activity activity = null;

		public DbListAdapter(ArrayList<CollectionEntry> items, Activity activity) {
			this.items = items;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are read straight from items by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new row is inflated for each call; convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			/* 用布局文件生成一个视图对象 */
			View view = this.activity.getLayoutInflater().inflate(
					R.layout.c_db_list_item, null);

			/* 在这个视图里面找相应id的view */
			TextView nameView = (TextView) view
					.findViewById(R.id.c_db_list_db_name_tv);
			TextView timeView = (TextView) view
					.findViewById(R.id.c_db_list_db_time_tv);

			TextView renameView = (TextView) view
					.findViewById(R.id.c_db_list_db_rename_tv);

			renameView.setVisibility(View.GONE);

			/* 设置相应的值 */
			String nameString = items.get(position).fileName;

			/* 当前使用的数据库加标注 */
			if (nameString.equals(CollectionDatabase.currentDbName)) {
				// Marks the database whose name matches CollectionDatabase.currentDbName.
				nameView.setText(HistoryFileScanner.stripExtension(nameString)
						+ " (当前库)");
			} else {
				nameView.setText(HistoryFileScanner.stripExtension(nameString));
			}

			// A time of 10 ms or less counts as unknown, and the file's modified time is shown
			// instead. Either time at or before cutoffTime shows "创建于: 过去" rather than a date.
			long createdTime = items.get(position).time;

			if (createdTime <= 10L) /* 10毫秒 */
			{
				if (items.get(position).modifiedTime > cutoffTime) {
					Date date = new Date(items.get(position).modifiedTime);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy.MM.dd HH:mm:ss");
					String datestring = dateFormat.format(date);

					timeView.setText("创建于: " + datestring);

				} else {
					timeView.setText("创建于: 过去");
				}

			} else if (createdTime > cutoffTime) {
				Date date = new Date(createdTime);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy.MM.dd HH:mm:ss");
				String datestring = dateFormat.format(date);
				timeView.setText("创建于: " + datestring);
			} else {
				timeView.setText("创建于: 过去");
			}

			return view;
		}

	}
	/**
	 * 以下为合并的代码
	 */
	
	public static void onSaveCopyClick(UploadCollectionForm form) {
		// Same path as having no name clash: a copy under a free name.
		form.copyDatabaseLocally();
	}

	/**
	 * sourceName is looked up in the temp directory and targetName in the database directory;
	 * DbMerger writes into the target.
	 */
	public static void mergeDatabases(UploadCollectionForm form,
			String sourceName, String targetName) {
		StoragePaths pathsManager = new StoragePaths();

		String source = pathsManager.getTempPath(sourceName);
		String target = pathsManager.getDbDirFile(targetName);

		DbMerger merger = new DbMerger(source, target);
		String message = "合并失败";

		// The downloaded temp file is deleted only when the merge succeeds; on failure it stays
		// for another try.
		if (merger.merge()) {
			File oldFile = new File(source);
			if (oldFile.exists()) {
				oldFile.delete();
			}
			message = "合并成功";
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(form);
		builder.setMessage(message);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	/**
	 * 显示合并说明
	 */
	public static void showMergeHelp(UploadCollectionForm form) {
		// Help text only; this dialog takes no action.
		String text = "1.合并并不覆盖当前数据库，或同名数据库；";
		String description = "\n2.一般选择合并，除非是重复下载，或当前数据库过大。";

		text = text + description;

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(form);

		builder.setMessage(text);

		builder.setPositiveButton("确定", null);
		builder.show();

	}

	/**
	 * 重载端口默认实现
	 */
	@Override
	public void onFetchSucceeded(int requestCode) {

	}

	/**
	 * Fetch callbacks are required by NetActivity but unused here, since the query's reply is
	 * handled in onUploadSucceeded.
	 */
	@Override
	public void onFetchFailed(int requestCode) {

	}

}
