/*
 * Tracks the membership level in the static memberState and persists it in two stores: an int in
 * the "authapp" preferences and one marker file per paid level in the external dbs directory. Sync
 * reads the preference and, when that is not a paid level, promotes it from a marker file. Refresh
 * then turns a still-unchecked state into free after more than 50 loads, and the setters write
 * both stores. The gate methods read memberState and show dialogs that lead, after login, to the
 * upgrade or self-view screens.
 */
package app.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;
import com.example.mls.mdsliuyao.us.SelfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Random;

public class MemberAuth {
	
	/**
	 * Starts unchecked until syncMemberState or setMemberState assigns it; all callers share this
	 * one static value.
	 */
	public static int memberState = MemberAuth.MEMBER_STATE_UNCHECKED;
	public static int loadCount = 0;
	
	/**
	 * Level codes: 1 and -1 are the paid levels, and saveMemberState also tests them by their
	 * literal values.
	 */
	final static int MEMBER_STATE_LOGIN_NORMAL = 1;
	final static int MEMBER_STATE_YEAR = -1;
	final static int MEMBER_STATE_LOGIN_IN_EXPIRE = 2;
	final static int MEMBER_STATE_FREE_MEMBER = 0;
	final static int MEMBER_STATE_UNCHECKED = 3;
	
	/**
	 * Example: a stored 3 with only member_com present gives 1, which is saved back; a stored 1 or
	 * -1 is kept without looking at the files.
	 */
	public static void syncMemberState (Context context) {
		SharedPreferences sp = context.getSharedPreferences("authapp", Context.MODE_PRIVATE);
		int oldState = sp.getInt("_memberState", MEMBER_STATE_UNCHECKED);
		int newState = oldState;
		if (oldState != MEMBER_STATE_LOGIN_NORMAL && oldState != MEMBER_STATE_YEAR) {
			int sdState = readMemberFileState();
			if (sdState == MEMBER_STATE_LOGIN_NORMAL || sdState == MEMBER_STATE_YEAR) {
				saveMemberState (context, sdState);
				newState = sdState;
			}
		}
		memberState = newState;
	}
	// 有效期内 返回true
	public boolean checkAuth (final Activity activity) {
		// Uses memberState as it stands, without syncing: free shows the upgrade dialog, expired
		// shows a renewal dialog, and normal, year and unchecked all return true.
		Log.v("test", "checkAuth " + memberState);
		if (memberState == MEMBER_STATE_FREE_MEMBER) {
			showUpgradeDialog(activity);
			return false;
		} else if (memberState == MEMBER_STATE_LOGIN_IN_EXPIRE) {
			if (activity != null) {
				new AlertDialog.Builder(activity)   
				.setMessage("续费会员可使用此功能")
				.setPositiveButton("确定",
						new UpgradeClickListener(
								this, activity)).setNegativeButton("查看(刷新)",
				        new SelfViewClickListener(
				        		this, activity)).create().show();
			}
			return false;
		}
		return true;
	}
	public static void writeStringToFile(final String strFilePath,
			final String strBuffer) {
		File fFolder = new File(strFilePath);
		// An existing file is left untouched, so a marker keeps its first contents and
		// modification time.
		if (fFolder.exists()) {
			return;
		}
		Log.v("test", "writeStringToFile:" + strFilePath);
		fFolder = new File(strFilePath);
		try {
			if (!fFolder.exists()) {
				// Any exception from here on is printed and swallowed, so the caller gets no
				// signal of failure.
				fFolder.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(fFolder);
			OutputStreamWriter outw = new OutputStreamWriter(out);
			outw.write(strBuffer);
			outw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only a state that is still unchecked after sync is downgraded: with _loadCount 51 it becomes
	 * free and is saved, while with 50 it stays unchecked.
	 */
	public static void refreshMemberState (Context context) {
		syncMemberState(context);
		Log.v("test", "freshMemberState " + memberState);
		if (memberState == MEMBER_STATE_UNCHECKED) {
			SharedPreferences sp = context.getSharedPreferences("authapp", Context.MODE_PRIVATE);
			loadCount = sp.getInt("_loadCount", 0);
			Log.v("test", "freshMemberState " + loadCount);
			if (loadCount > 50) {
				memberState = MEMBER_STATE_FREE_MEMBER;
				saveMemberState (context, MEMBER_STATE_FREE_MEMBER);
			}
		}
	}
	public static void saveMemberState (Context context, int state) {
		if (state == MEMBER_STATE_LOGIN_NORMAL 
				|| state == MEMBER_STATE_YEAR 
				|| state == MEMBER_STATE_LOGIN_IN_EXPIRE 
				|| state == MEMBER_STATE_FREE_MEMBER
				|| state == MEMBER_STATE_UNCHECKED) {
			StoragePaths sp = new StoragePaths();
			// Paid levels write their marker with random digits; readMemberFileState checks only
			// whether the file exists, not what it contains.
			if (state == 1)
				writeStringToFile(sp.getDbPath("member_com"), randomDigits(10));
			if (state == -1)
				writeStringToFile(sp.getDbPath("member_yj"), randomDigits(10));
			// Every non-paid level deletes both markers, so a later sync finds no file to promote
			// from.
			if (state == MEMBER_STATE_LOGIN_IN_EXPIRE 
					|| state == MEMBER_STATE_FREE_MEMBER
					|| state == MEMBER_STATE_UNCHECKED) {
				StoragePaths proPath = new StoragePaths();
				String sdPath = proPath.getDbPath("member_com");
				File file = new File(sdPath);
				if (file.exists()) {
					file.delete();
				}
				sdPath = proPath.getDbPath("member_yj");
				file = new File(sdPath);
				if (file.exists()) {
					file.delete();
				}
				Log.v("test", "delete file");
			}
		}
		// The preference is written even for a code outside the five levels; such a code skips the
		// file handling above.
		SharedPreferences sp = context.getSharedPreferences("authapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("_memberState", state);
		editor.commit();
	}
	/**
	 * member_yj is checked first, so when both markers are present the year level wins; when
	 * neither is present the result is free.
	 */
	public static int readMemberFileState () {
		StoragePaths sp = new StoragePaths();
		String sdPath = sp.getDbPath("member_yj");
		File file = new File(sdPath);
		if (file.exists()) {
			return MEMBER_STATE_YEAR;
		}
		sdPath = sp.getDbPath("member_com");
		file = new File(sdPath);
		if (file.exists()) {
			return MEMBER_STATE_LOGIN_NORMAL;
		}
		return MEMBER_STATE_FREE_MEMBER;
	}
	/**
	 * Builds length characters, one Random.nextInt(9) result each; a length of 0 or less gives an
	 * empty string.
	 */
	public static String randomDigits (int length) {
		Random rdm = new Random();
		String resultString = "";
		for (int i=0; i<length; ++i) {
			resultString += rdm.nextInt(9);
		}
		return resultString;
	}
	/**
	 * Accepts 1, 2, -1 and 0 and ignores anything else, including 3. Example: with memberState 3
	 * and loadCount 30, a request for 0 is turned into 3, so the unchecked state is kept and
	 * saved.
	 */
	public static void setMemberState (Context context, int state) {
		if (state == MEMBER_STATE_LOGIN_NORMAL 
				|| state == MEMBER_STATE_LOGIN_IN_EXPIRE
				|| state == MEMBER_STATE_YEAR
				|| state == MEMBER_STATE_FREE_MEMBER) {
			if (state == MEMBER_STATE_FREE_MEMBER && memberState == MEMBER_STATE_UNCHECKED) {
				if (loadCount <= 50) {
					state = MEMBER_STATE_UNCHECKED;
				}
			}
			memberState = state;
			saveMemberState (context, state);
		}
	}
	public static boolean isStateUnknown () {
		return memberState == MEMBER_STATE_UNCHECKED;
	}
	/**
	 * Syncs first, then requires a paid level: unlike checkAuth, the unchecked and expired states
	 * also fail here and show the upgrade dialog.
	 */
	public static boolean checkWriteAuth (Activity activity) {
		syncMemberState(activity);
		Log.v("test", "checkAuthWrite " + memberState);
		if (memberState != MEMBER_STATE_LOGIN_NORMAL
				&& memberState != MEMBER_STATE_YEAR) {
			showUpgradeDialog(activity);
			return false;
		}
		return true;
	}
	
	/**
	 * Does nothing without an activity; both buttons go on only when LoginManager.requireLogin
	 * returns true.
	 */
	public static void showUpgradeDialog (final Activity activity) {
		if (activity == null)
		    return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)   
        .setMessage("升级会员可使用此功能")
        .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {   
                public void onClick(DialogInterface dialog, int which) {
                		if (LoginManager.requireLogin(activity))
                    		activity.startActivity(new Intent(activity, UpdateHuiyuanNote.class));
                }   
        })
        .setNegativeButton("查看(刷新)",
        new DialogInterface.OnClickListener() {   
                public void onClick(DialogInterface dialog, int which) {
                		if (LoginManager.requireLogin(activity))
                    		activity.startActivity(new Intent(activity, SelfView.class));
                }   
        });
        dialog.create().show();
	}
	public static boolean isPaidMember () {
		return memberState == MEMBER_STATE_LOGIN_NORMAL
				|| memberState == MEMBER_STATE_YEAR;
	}
}
