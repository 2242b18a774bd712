/*
 * Shows app information, links to the terms and privacy pages, and a button that downloads another
 * app's installer. After the download confirmation, requestPermission starts the download directly
 * when hasMissingPermissions finds nothing missing. Otherwise it shows a dialog whose route
 * depends on the API level. On 30 and above it leads to the all-files-access settings; on 23 to 29
 * the choice goes to listener classes. onActivityResult (code 123) and onRequestPermissionsResult
 * (code 321) re-check and call startDownload once nothing is missing.
 */
package com.example.mls.mdsliuyao;

import androidx.core.content.ContextCompat;
import app.util.ToastUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.AboutButtonListener;
import app.listener.AboutDismissListener;
import app.listener.AboutPermissionRequestListener;
import app.listener.AboutRetryListener;
import app.listener.FileDownloadThread;
import app.listener.UpdateContext;
import app.net.ServerApi;
import app.net.StoragePaths;

import java.util.ArrayList;
import java.util.List;

public class About extends Activity {

	// 请求权限
	public AlertDialog permissionDialog;
	/**
	 * On API 23 to 29 these are checked in this order, and each index pairs with the same index in
	 * permissionLabels, so the two lists must change together.
	 */
	public String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, // 存储权限
			Manifest.permission.READ_EXTERNAL_STORAGE // 读外部权限
	};
	/**
	 * hasMissingPermissions fills this on API 23 to 29, one label per missing permission and one
	 * per line. On 30 and above it is not filled, so those dialogs show only the fixed suffix.
	 */
	public String permissionMessage = "";
	public List<String> missingPermissions = new ArrayList<String>();
	public List<String> permissionLabels = new ArrayList<String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ImageView backIv=(ImageView) findViewById(R.id.about_title_back_iv);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.finish();
			}
		});

		// 下载按钮
		TextView downloadButton=(TextView)this.findViewById(R.id.download_bzpp_tv);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(About.this).setTitle("下载提示")
						.setMessage("下载 '八字排盘宝'吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								requestPermission();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		// 用户服务协议
		TextView fw_view=(TextView)this.findViewById(R.id.about_view_fw_tv);
		TextView p_view=(TextView)this.findViewById(R.id.about_view_p_tv);

		fw_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTkNote();
			}
		});

		p_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPrivateNote();
			}
		});
	}

	private void openTkNote()
	{
		Intent intent = new Intent(About.this, TkNote.class);
		this.startActivity(intent);
	}

	private void openPrivateNote()
	{
		Intent intent = new Intent(About.this, PrivateNoteForm.class);
		this.startActivity(intent);
	}

	/**
	 * 请求权限
	 */
	private void requestPermission() {
		Log.v("test", "requestPermission()");
		// 清空
		permissionLabels.clear();
		// 写入数据
		permissionLabels.add("访问外部存储");
		permissionLabels.add("读外部权限");

		// hasMissingPermissions reads permissionLabels by index, so the two adds above must run
		// first. Below API 23 it returns false, so the download starts at once.
		if (hasMissingPermissions()) {
			// 6.0 才用动态权限
			int v=Build.VERSION.SDK_INT;
			// On API 30 and above, storage access means all-files access, so the dialog leads to
			// that settings screen. Cancelling only shows a toast.
			if(v>=Build.VERSION_CODES.R){
				permissionDialog = new AlertDialog.Builder(this)
						.setTitle("请开启权限：")
						.setMessage(
								permissionMessage
										+ "\n\n以下载安装软件")
						.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openManageFilesSettings();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showStorageDeniedToast();
							}
						})
						.show();
			}else if(v>=Build.VERSION_CODES.M){
				// On API 23 to 29 this activity is handed to the listener classes, which act on
				// the user's choice.
				new AlertDialog.Builder(this)
						.setTitle("请开启权限：")
						.setMessage(
						permissionMessage
										+ "\n\n以下载安装软件")
						.setPositiveButton("立即开启",
								new AboutPermissionRequestListener(this))
						.setNegativeButton("取消",
								new AboutRetryListener(this)).show();
			}
		} else {
			startDownload();
		}

	} // requestPermission

	/**
	 * 打开存储权限的设置页面
	 */
	public void openManageFilesSettings() {
		int v=Build.VERSION.SDK_INT;
		if(v>=Build.VERSION_CODES.R){
			Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
			startActivity(intent);
		}else if(v>=Build.VERSION_CODES.M){
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			// Request code 123 routes the return from the app details screen to onActivityResult.
			startActivityForResult(intent, 123);
		}
	}

	public void showStorageDeniedToast() {
		ToastUtil.show(this,
				"没有开启存储权限，将不能正常下载安装软件");
	}

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

	// The re-check after settings either shows the denial toast or closes any permission dialog
	// that is still open and starts the download.
	if (requestCode == 123) {
		// 用户从设置页面返回，重新检查权限
		if (hasMissingPermissions()) {
			showStorageDeniedToast();
		} else {
			if (permissionDialog != null && permissionDialog.isShowing()) {
				permissionDialog.dismiss();
			}
			startDownload();
		}
	}
} // onActivityResult

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When something is still missing after code 321, the user is sent toward app settings
		// through the listener classes instead of downloading.
		if (requestCode == 321) {
			if (hasMissingPermissions()) {

				permissionDialog = new AlertDialog.Builder(this)
						.setTitle("权限不可用")
						.setMessage("请在-应用设置-权限-中，设置:\n" + permissionMessage)
						.setPositiveButton("立即开启", new AboutButtonListener(this))
						.setNegativeButton("取消", new AboutDismissListener(this)).show();
			}else{
				startDownload();
			}
		}
	}

   /**
    * Creates the storage directories, then builds the remote URL from the server base and the
    * installer path, and the local target inside the temp directory. It then shows a spinner and
    * hands everything to FileDownloadThread.
    */
   public final void startDownload(){
	   //创建文件目录,下载的安装包的目标文件名
	   new StoragePaths().ensureDirs();
	   ServerApi serverApi=new ServerApi(this);
	   StoragePaths sPaths=new StoragePaths();

	   UpdateContext updateContext=new UpdateContext(this);
	   String downFileUrl=serverApi.baseUrl+serverApi.apkPath;
	   String downFileLocalPath=sPaths.sdPath(sPaths.tempDir+"mds_bz_paipan.apk");
	   Log.v("downFile", downFileUrl);
	   // 开启下载
	   updateContext.progressDialog = new ProgressDialog(updateContext.activity);
	   updateContext.progressDialog.setTitle("下载八字排盘宝");
	   updateContext.progressDialog.setMessage("正在下载，请稍后...");
	   updateContext.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	   updateContext.progressDialog.show();
	   new FileDownloadThread(updateContext, downFileUrl, downFileLocalPath).start();
   }

	/**
	 * 检查是否有未开启的权限
	 */
	public final boolean hasMissingPermissions() {
		// On API 30 and above only all-files access counts. On 23 to 29 each permission is
		// checked, and each missing one adds its label by the same index. For example, if only
		// read access is denied, the message becomes the second label plus a newline. Below 23 the
		// result is always false.
		int v=Build.VERSION.SDK_INT;
		if(v>=Build.VERSION_CODES.R){
			return !Environment.isExternalStorageManager();
		}else if(v>=Build.VERSION_CODES.M) {
			permissionMessage = "";
			missingPermissions.clear();
			int num = 0;
			for (String item : permissions) {
				int result = ContextCompat.checkSelfPermission(this, item);
				if (result != PackageManager.PERMISSION_GRANTED) {
					missingPermissions.add(item);
					permissionMessage += permissionLabels.get(num) + "\n";
				}
				num++;
			}
			if (missingPermissions.size() > 0) {
				return true;
			}
		}
		return false;
	}

}
