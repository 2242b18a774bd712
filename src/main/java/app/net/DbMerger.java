/*
 * merge opens both files through CollectionDatabase, reads the source's gua rows through a cursor
 * and writes them into the target inside one transaction, calling exists before each insert. Both
 * databases are closed on every path, and the boolean result reports whether the whole copy
 * committed.
 */
package app.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Copies the readings of one collection database (source) into another (target): every gua row
 * but its id, skipping rows the target already holds (same question, lines and save time).
 */
public class DbMerger {

	public String sourcePath;
	public String targetPath;

	public DbMerger(String sourcePath, String targetPath) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}

	public boolean merge() {
		CollectionDatabase source = new CollectionDatabase(sourcePath);
		CollectionDatabase target = new CollectionDatabase(targetPath);
		// If either file fails to open, both are closed and merge returns false without writing
		// anything.
		if (!source.isOpen() || !target.isOpen()) {
			source.close();
			target.close();
			return false;
		}
		Cursor c = null;
		boolean ok = false;
		try {
			c = source.db.rawQuery("select * from gua", null);
			String[] columns = c.getColumnNames();
			target.db.beginTransaction();
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Leaving id out lets the target assign its own keys, so source ids cannot
					// clash with rows already there.
					if (columns[i].equals("id")) {
						continue;
					}
					// Integer cells are copied as long; every other type is copied through
					// getString.
					if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
						values.put(columns[i], c.getLong(i));
					} else {
						values.put(columns[i], c.getString(i));
					}
				}
				if (!exists(target.db, values)) {
					target.db.insert("gua", null, values);
				}
			}
			// Any exception before this line leaves the transaction unmarked, so endTransaction in
			// finally rolls back every row inserted so far and merge returns false.
			target.db.setTransactionSuccessful();
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (target.db.inTransaction()) {
				target.db.endTransaction();
			}
			if (c != null) {
				c.close();
			}
			source.close();
			target.close();
		}
		return ok;
	}

	/**
	 * Queries the target on the connection that holds merge's open transaction, so rows inserted
	 * earlier in the same merge also count as duplicates.
	 */
	private static boolean exists(SQLiteDatabase db, ContentValues values) {
		String q = values.getAsString("question_for");
		String input = values.getAsString("question_input");
		String time = values.getAsString("qustion_save_time");
		Cursor c = db.rawQuery("select id from gua where question_for is ? and question_input is ?"
				+ " and qustion_save_time is ?", new String[]{q, input, time});
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}
}
