/*
 * Opens or creates an SQLite file of saved records and reads and writes its table gua. The two
 * constructors that take a Context may choose the file name through getOrCreateDbName, which reads
 * saved preferences and scans history files, and store it in the static currentDbName that
 * NoteEditDialog reads. Before opening, a constructor checks whether the file exists, because
 * opening creates it, and creates the table only for a new file. When opening fails db stays null,
 * and the query, delete and insert methods return null or -1 instead of throwing.
 */
package app.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.garrovia.CollectionEntry;

import java.util.ArrayList;

public class CollectionDatabase {
	/**
	 * Shared by every instance; set only by the constructors that auto-pick the name, and empty
	 * until one of them runs.
	 */
	public static String currentDbName = "";
	
	/**
	 * Null when the file could not be opened or, for the path constructor, did not exist.
	 */
	public SQLiteDatabase db = null;
	
	private ArrayList<String> sequenceRecords_s = new ArrayList<String>();
	
	/**
	 * Used by every query and write, while createTable always creates 'gua', so the two must
	 * match.
	 */
	public String tableName = "gua";

	
	/**
	 * A db_dir_file of two or more characters is resolved by getDbDirFile and leaves currentDbName
	 * as it was; null, empty or one character falls back to the auto-picked name, which is stored
	 * in currentDbName.
	 */
	public CollectionDatabase(Context context, String db_dir_file){

		boolean firstTime = false;
		
		//如果为空,表示使用当前设置的,如为无效也用自动选择数据库的方式来获取
		if(db_dir_file != null && db_dir_file.length()>1){
			
			//检测数据文件是否存在
			StoragePaths storage = new StoragePaths();
			String fileAbPath = storage.getDbDirFile(db_dir_file);
			// Must run before openOrCreateDatabase, which creates a missing file, so firstTime is
			// the only record that the table still needs creating.
			if(!storage.isFileExist(fileAbPath)){
				db = null;
				firstTime = true;
			}
		   
			try{
		        db = SQLiteDatabase.openOrCreateDatabase(fileAbPath, null);
			} catch (Exception e){
				if(db != null){
					db.close();
					db = null;
				}
				e.printStackTrace();
			}
			
			//数据文件原本不存在时新建表
			if(firstTime == true){
				createTable();
			}
		}
		else{
			StoragePaths storage = new StoragePaths();
			
			currentDbName = getOrCreateDbName(context);
			String fileAbPath = storage.getDbDirFile(currentDbName);
			if(!storage.isFileExist(fileAbPath)){
				db = null;
				firstTime = true;
			}
		   
			try{
				
		        db = SQLiteDatabase.openOrCreateDatabase(fileAbPath, null);
		        
			} catch (Exception e){
				if(db != null){
					db.close();
					db = null;
				}
				
				e.printStackTrace();
			}
			
			//数据文件原本不存在时新建表
			if(firstTime == true)
				createTable();
		}
	    
	}
	
	/**
	 * Same steps as the auto-pick branch of the first constructor; the createTable result is
	 * ignored.
	 */
	public CollectionDatabase(Context context){
        
		boolean firstTime = false;
	
		StoragePaths storage = new StoragePaths();
			
		currentDbName = getOrCreateDbName(context);
		String fileAbPath = storage.getDbDirFile(currentDbName);
		if(!storage.isFileExist(fileAbPath)){
			db = null;
			firstTime = true;
		}
			   
			try{
				
		        db = SQLiteDatabase.openOrCreateDatabase(fileAbPath, null);
		        
			} catch (Exception e){
				if(db != null){
					db.close();
					db = null;
				}
				
				e.printStackTrace();
			}
			
			//数据文件原本不存在时新建表
			if(firstTime == true)
				if(createTable() == false){
					
				}
	    
	}
	
	/**
	 * Opens an existing file by its full path and never creates one: a missing file leaves db
	 * null, no table is made and currentDbName is untouched.
	 */
	public CollectionDatabase(String db_file_name){
	    
		StoragePaths storage = new StoragePaths();
		
		if(!storage.isFileExist(db_file_name)){
			db = null;
			return;
		}
	   
		try{
	        db = SQLiteDatabase.openOrCreateDatabase(db_file_name, null);
	      
		} catch (Exception e){
			if(db != null){
				db.close();
				db = null;
			}
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reports only whether a handle was obtained; close() leaves db set, so this stays true after
	 * closing.
	 */
	public boolean isOpen(){
		if(this.db != null)
			return true;
		else
			return false;
	}
	
	public void close(){
		
		if(db != null)
			db.close();
		
	}
	
	/**
	 * Newest first by qustion_save_time; returns null when db is null or the query throws, and the
	 * caller owns the cursor and must close it.
	 */
	public Cursor queryAllRecords(){
		String sql = "select * from " + tableName + " order by" 
				+ " " + "qustion_save_time" 
				+" " + "desc" + "";
		Cursor cur = null;
		
		try{
			cur = db.rawQuery(sql, null);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return cur;
	}

	
	/**
	 * Plain CREATE TABLE with no IF NOT EXISTS, so on a file that already has the table execSQL
	 * throws and this returns false; constructors call it only for new files.
	 */
	public boolean createTable(){
		
		String sql = "CREATE TABLE "
				+ "'gua' ("
				+ "'" + "id" +"'" + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL"
				+ ", " + "'" + "question_for" + "'" + " VARCHAR DEFAULT nul "
				+ ", " + "'" + "question_input" + "'" + " VARCHAR DEFAULT nul "
				+  ", " + "'" + "question_thisgua" + "'" + " VARCHAR DEFAULT nul "
				+  ", " + "'" + "question_togua" + "'" + " VARCHAR DEFAULT nul "
				+ " ," + "'" + "question_yal_year" + "'" + " INTEGER DEFAULT 2015"
				+ ", " + "'" + "question_yal_month" + "'" + " INTEGER DEFAULT 1 "
				+ " ," + "'" + "question_yal_day" + "'" + " INTEGER DEFAULT 1"
				+ ", " + "'" + "question_hour" + "'" + " INTEGER DEFAULT 1"
				+ ", " + "'" + "question_munite" + "'" + " INTEGER DEFAULT 1"
				+ ", " + "'" + "qustion_save_time" + "'" + " INTEGER DEFAULT CURRENT_TIME)";
		
		if(db != null){
			try{
				db.execSQL(sql);
			}catch (Exception e){
				e.printStackTrace();
				  
				return false;
			}
			
			return true;
		}
		
		return true;
	}
	
	/**
	 * Returns the number of rows deleted, 0 when no row has that id, or -1 when db is null or the
	 * delete throws.
	 */
	public int deleteById(int id){
		String args = "id=" + id+"";
		int result = -1;
		
		if(db != null){
			try{
				result = db.delete(tableName, args, null);
				
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return result;
		
	}

	//edit question_for by id
	public int updateQuestionFor(String updateText, int id){
		// Requires an open db: unlike deleteById and insertRecord there is no null check, and SQL
		// errors reach the caller.
		String where = "id"+"="+id+"";
		ContentValues updateValues = new ContentValues();
		updateValues.put("question_for", updateText);
		int updateCount = this.db.update(tableName, updateValues, where, null);
		return updateCount;
	}
	
	public long insertRecord(ContentValues values){
		long result = -1;
		
		if(db != null){
			try{
				result = this.db.insert(tableName, null, values);
				
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return result;
		
	}
	
	
	/**
	 * Order of choice: the saved preference if at least 2 characters long, else the file with the
	 * greatest time, else a new name made from the current time, such as
	 * 1700000000000.sqlite. Whichever is picked by the last two routes is saved as the preference.
	 */
	public final String getOrCreateDbName(Context context){
		HistoryFileScanner hfs = new HistoryFileScanner();
		
		SharedPreferences shared = context.getSharedPreferences("app_liuyao_set",Context.MODE_PRIVATE);
	
		//saved collection setting
		String dbName = shared.getString("bz_set_collection", ""); 
		
		//not set: use the most recently saved collection
		if(dbName==null || dbName.length()<2){
			ArrayList<CollectionEntry> list = hfs.listHistoryFiles();
			
			if(list == null || list.size()<1)
				dbName = "";
			else{
				dbName = list.get(0).fileName;
				long save_time = list.get(0).time;
				
				for(int i=1; i< list.size(); i++){
					// The comparison is strict, so on equal times the earlier entry in the list
					// wins.
					if(list.get(i).time > save_time){
						save_time = list.get(i).time;
						dbName = list.get(i).fileName;
					}
				}
				
				if(dbName != null && dbName.length()>0)
					HistoryFileScanner.saveBzCollection(context, dbName);
			}
			
		}
		
		//still not exist
		if(dbName == null || dbName.length()<1){
			
			dbName = System.currentTimeMillis() + ".sqlite";
			
			if(dbName != null && dbName.length()>0)
				HistoryFileScanner.saveBzCollection(context, dbName);
		}
		
		return dbName;
		
	}
	
	
}
