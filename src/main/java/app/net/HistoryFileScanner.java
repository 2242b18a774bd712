/*
 * Lists the .sqlite files in the app's external dbs directory as CollectionEntry records and
 * derives each entry's time from a leading numeric name; it also offers a preference write and an
 * extension stripper. The scanner keeps one StoragePaths instance and takes the gua database name
 * from it, so that file can be told apart from the others.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import app.garrovia.CollectionEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryFileScanner {
	public String dbName = "";
	public char extSeparator = '.';
	public StoragePaths paths;
	public HistoryFileScanner() {
		super();
		paths = new StoragePaths();
		dbName = paths.guaDbName;
	}
	public ArrayList<CollectionEntry> listHistoryFiles () {
		String dirName = paths.getDbDirPath();
		
        File f = new File(dirName);

        ArrayList<CollectionEntry> list = new ArrayList<CollectionEntry>();
        // An empty list, not null, when dbs/ is missing: the callers add the result to theirs.
        if (!(f.exists() && f.isDirectory()))
            return list;
        String[] s = f.list();
        if (s == null)
            return list;
        for(int i = 0; i < s.length; i++) {
		    File f2 = new File(f, s[i]);
		    if (f2.isFile()) {
                String fileName = f2.getName();
		        boolean ok = false;
		        // Finds the last '.', so only the final extension counts: "a.sqlite" passes, while
		        // "a.sqlite.bak" and "sqlite" do not.
		        if (fileName != null && fileName.length() >= 2) {
		            int extPos = fileName.length() - 1;
		            while (extPos >= 0
		                    && fileName.charAt(extPos) != '.') {
		                --extPos;
		            }
		            if (extPos >= 0
		                    && fileName.substring(extPos).equals(".sqlite")) {
		        	    ok = true;
		            }
		        }
		        if (ok) {
		        	CollectionEntry e = new CollectionEntry();
                    e.fileName = f2.getName();
                    e.modifiedTime = f2.lastModified();

			        // A name starting with a digit is read up to its first '.' as the time, so
			        // "123.sqlite" gives 123 and "123.4.sqlite" also gives 123.
			        if (fileName != null && fileName.length() >= 1 
	        			&& fileName.charAt(0) >= '0' && fileName.charAt(0) <= '9') {
		        	    int extPos = 0;
		        	    while (extPos < fileName.length()
		        		        && fileName.charAt(extPos) != extSeparator) {
		        		    ++extPos;
		        	    }
		        	    String timeVal = "0";
			        	if (extPos < fileName.length())
			        	    timeVal = fileName.substring(0, extPos);
			        	// Throws for a prefix such as "12ab" or one beyond the long range, for
			        	// example twenty digits.
			        	try {
	                        e.time = Long.parseLong(timeVal);
	                    } catch (Exception ex) {
	                    	ex.printStackTrace();
	                    	// fall back to the file's modification time
	                    	e.time = e.modifiedTime;
	                    }
			        } else {
				        // Non-numeric names get 0 when they equal the gua database name, and -1
				        // otherwise.
				        if (fileName.equals(dbName))
				      	    e.time = 0;
				        else {
				      	    e.time = -1;
				        }
			        }
			        if (e.time >= 10) {
			        	try {
				        	Date d = new Date(e.time);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			                String sTime = formatter.format(d);
			        	} catch (Exception ex) {
			        		ex.printStackTrace();
			        	}
			        }
			        list.add(e);
		        }
		    }
		}
        return list; 
	}
	public static void saveBzCollection (Context context, String collection) {
		// Stores the collection string under bz_set_collection in the app_liuyao_set preferences;
		// commit() writes synchronously before returning.
		SharedPreferences sp = context.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bz_set_collection", collection);
		editor.commit();
	}
	/**
	 * Removes everything from the last '.' on: null gives "", "a.b.c" gives "a.b", and "abc" comes
	 * back unchanged.
	 */
	public static String stripExtension(String str) {
    if (str == null) return "";
    // Get position of last '.'.
    int pos = str.length() - 1;
    while (pos >= 0 && str.charAt(pos) != '.') {
    	--pos;
    }
    if (pos >= 0)
        return str.substring(0, pos);
    else
    	return str;
    }
}
