/*
 * Opens the history SQLite database in the external temp directory and creates its pp_history
 * table only when the file did not exist beforehand; the instance holds the open handle until
 * close().
 */
package app.net;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class HistoryDatabase {
	public String tableName = "pp_history"; 
	public int maxHistory = 1000; 
	public SQLiteDatabase db = null; 
	public static boolean created = false;
	/**
	 * Nulls the handle so that isOpen() turns false and a second close() does nothing.
	 */
	public void close() {
		if (db != null)
			db.close();
		db = null;
	}
	public boolean isOpen() {
		return db != null;
	}
	 public HistoryDatabase() {
		  new ArrayList<Object>();
	  StoragePaths paths = new StoragePaths();
	  String dbName = paths.getHistoryDbPath();
	  // Checked before opening, because openOrCreateDatabase creates the file, after which this
	  // test could no longer tell a new database from an existing one.
	  boolean fileExist = paths.isFileExist(dbName);
	  boolean tableExist = false;
	  try {
		  db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
		  } catch (Exception ex) {
			  db = null;
			  ex.printStackTrace();
			  return;
		  }
		if (fileExist)
			return;
			
		String sql="CREATE TABLE '" + tableName + "' ('h_id' INTEGER PRIMARY KEY  AUTOINCREMENT " +
                " NOT NULL";
		sql = sql + ", 'h_name'";
	  	  		
		sql = sql + " VARCHAR DEFAULT nul";
		sql = sql + ", 'h_param'";
		sql = sql + " VARCHAR DEFAULT nul";
		sql = sql + ", 'h_time' INTEGER DEFAULT CURRENT_TIME)";
	  if (db != null) {
		  try {
			  db.execSQL(sql);
			  tableExist = true;
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }
	  } else {
		  tableExist = true;
	  }
		  if (!tableExist) {
			  Log.v("test", "createTable fail");
		  }
	    }
}
