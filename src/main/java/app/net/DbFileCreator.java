package app.net;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Creates an empty collection database file with the gua table (CollectionDatabase.createTable).
 */
public class DbFileCreator {

	/** Makes dbDir when it is missing and creates dbPath with the gua table; false on failure. */
	public boolean createDb(String dbDir, String dbPath) {
		if (dbDir == null || dbPath == null) {
			return false;
		}
		File dir = new File(dbDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// An existing file counts as success without any check for the gua table.
		if (new File(dbPath).exists()) {
			return true;
		}
		try {
			SQLiteDatabase.openOrCreateDatabase(dbPath, null).close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The path-only constructor never creates a file, so the table goes into the one just
		// made.
		CollectionDatabase helper = new CollectionDatabase(dbPath);
		boolean ok = helper.isOpen() && helper.createTable();
		helper.close();
		return ok;
	}
}
