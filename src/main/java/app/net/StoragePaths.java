/*
 * Builds absolute paths under the external storage root for the app's directories and files, and
 * creates those directories. Every path goes through sdPath, which prefixes the mounted storage
 * root or returns null when storage is not mounted.
 */
package app.net;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StoragePaths {
	public String appDir = "/liuyao/";
	public String rootDir = "/mds_liuyao/";
	/**
	 * These are derived from rootDir when the object is built, so assigning rootDir later does not
	 * move these directories.
	 */
	public String artsDir = rootDir + "arts_ly/";
	public String dbBakDir = rootDir + "dbs_bak/";
	public String dbDir = rootDir + "dbs/";
	public String tempDir = rootDir + "temp/";
	public String guaDbName = "gua.sqlite";
	public String historyDbName = "mds_lypp_history.sqlite";
	public boolean isFileExist (String filePath) {
		Log.v("test", "isFileExist " + filePath);
		File file = new File(filePath);
		return file.exists();
	}
	public String getSdRoot() {
		String state = Environment.getExternalStorageState();
		File SDdir = null;
		boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		if   (sdCardExist)   {                             
			SDdir = Environment.getExternalStorageDirectory();//获取跟目录
			return SDdir.toString();
		} else
			return null;
	}
	/**
	 * Example: with storage root R, getDbPath("gua.sqlite") gives R/mds_liuyao/dbs/gua.sqlite.
	 */
	public String sdPath (String subPath) {
		String cardRoot = getSdRoot();
		if (cardRoot == null) {
			return null;
		} else {
			return cardRoot + subPath;
		}
	}
	public String getHistoryDbPath () {
		return sdPath(tempDir) + historyDbName;
	}
	public String getTempPath (String name) {
		return sdPath(tempDir) + name;
	}
	public String getSelfStorePath () {
		return sdPath(tempDir) + "self.store";
	}
	public String getArtPath (String name) {
		return sdPath(artsDir + "bza_" + name);
	}
	public String getDbPath (String name) {
		return sdPath(dbDir + name);
	}
	public String getDbDirPath () {
		return sdPath(dbDir);
	}
	public String getPaipanApkPath () {
		return sdPath(tempDir + "mds_liuyao_paipan.apk");
	}
	public String getAdDbPath () {
		return sdPath("/mds_paipan/dbs/ad.sqlite");
	}
	/**
	 * Creates a single level with mkdir, so the parent must already exist; a path that already
	 * exists counts as success.
	 */
	public boolean ensureSdDir (String dirName) {
		String cardRoot = getSdRoot();
		if (cardRoot == null) {
			return false;
		} else {
			String fileName = cardRoot + dirName;
			Log.v("createSdPath", fileName);
			File file = new File(fileName);
			if (!file.exists()) {
				if (!file.mkdir()) {
					return false;
				}
			}
			return true;
		}
	}
	public boolean ensureDirs () {
		// Order matters: rootDir must exist before its dbs, temp and arts subdirectories can be
		// made, and the first failure stops the sequence and returns false.
		if (!ensureSdDir(rootDir))
			return false;
		if (!ensureSdDir(appDir))
			return false;
		if (!ensureSdDir(dbDir))
			return false;
		if (!ensureSdDir(tempDir))
			return false;
		if (!ensureSdDir(artsDir))
			return false;
		// The /mds_paipan/ pair is created when possible, but a failure there does not change the
		// result.
		if (ensureSdDir("/mds_paipan/")) {
			ensureSdDir("/mds_paipan/dbs/");
		}
		return true;
	}
	
	public String getDbDirFile(String name) {
		return sdPath(dbDir) + name;
	}
}
