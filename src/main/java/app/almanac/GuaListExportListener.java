/*
 * Runs the export when its dialog is confirmed. It checks that a format is ticked and uses
 * isExporting to drop repeat clicks, then writes a byte copy of the database file, a text dump of
 * every record, or both. Both files take their name from one millisecond timestamp, so a paired
 * export shares a name. copy streams raw bytes, while writeText reads rows through
 * CollectionDatabase and appends one block per row with appendToFile.
 */
package app.almanac;

import android.content.DialogInterface;
import android.database.Cursor;

import app.net.CollectionDatabase;
import app.net.StoragePaths;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.pp.GuaListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * "确定" of the export dialog: copies the current collection to /liuyao/<ms>.sqlite and/or writes
 * its readings as text to /liuyao/<ms>.txt, as the ticks in exportChecked say.
 */
public class GuaListExportListener implements DialogInterface.OnClickListener {
	public final GuaListActivity activity;

	public GuaListExportListener(GuaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// isExporting is set for the duration of the export and cleared again before the toast.
		if (activity.isExporting) {
			return;
		}
		if (!activity.exportChecked[0] && !activity.exportChecked[1]) {
			ToastUtil.show(activity, "请选择导出格式");
			return;
		}
		activity.isExporting = true;
		StoragePaths paths = new StoragePaths();
		paths.ensureDirs();
		String dir = paths.sdPath(paths.appDir);
		String source = paths.getDbDirFile(CollectionDatabase.currentDbName);
		long now = System.currentTimeMillis();
		// With no external directory or no database file, ok starts false, neither write runs, and
		// the toast reports failure.
		boolean ok = dir != null && new File(source).exists();
		StringBuilder done = new StringBuilder();
		if (ok && activity.exportChecked[0]) {
			String target = dir + now + ".sqlite";
			// If the copy fails, the text step is skipped, because it also requires ok.
			ok = copy(source, target);
			done.append(target).append("\n");
		}
		if (ok && activity.exportChecked[1]) {
			String target = dir + now + ".txt";
			ok = writeText(source, target);
			done.append(target).append("\n");
		}
		activity.isExporting = false;
		ToastUtil.show(activity, ok ? "导出成功:\n" + done : "导出失败");
	}

	private boolean copy(String from, String to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, so the loop stops on any count not above
			// 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** One block a reading: question, note, hexagrams, date of the reading, save time. */
	private boolean writeText(String dbPath, String target) {
		CollectionDatabase helper = new CollectionDatabase(dbPath);
		// A database that failed to open gives no cursor, and the text export counts as failed.
		Cursor c = helper.isOpen() ? helper.queryAllRecords() : null;
		if (c == null) {
			helper.close();
			return false;
		}
		String sep = activity.lineSeparator;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		while (c.moveToNext()) {
			// Column 1 holds the question and the note joined by '#', so parts[0] is the question
			// and parts[1] the note when one exists. String.valueOf turns a null column into the
			// text "null" instead of throwing.
			String[] parts = String.valueOf(c.getString(1)).split("#");
			String changed = c.getString(4);
			String gua = c.getString(3);
			if (changed != null && !changed.equals("static")) {
				gua = gua + " --> " + changed;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("占问: ").append(parts.length > 0 ? parts[0] : "").append(sep);
			sb.append("备注: ").append(parts.length > 1 ? parts[1] : "").append(sep);
			sb.append("卦: ").append(gua).append(" (").append(c.getString(2)).append(")").append(sep);
			sb.append("时间: ").append(c.getInt(5)).append("-").append(c.getInt(6)).append("-")
					.append(Math.abs(c.getInt(7))).append(" ").append(c.getInt(8)).append(":")
					.append(c.getInt(9)).append(sep);
			// Column 10 is read as epoch milliseconds and formatted in the device's default time
			// zone.
			sb.append("收藏时间: ").append(sdf.format(new Date(c.getLong(10)))).append(sep).append(sep);
			activity.appendToFile(target, sb.toString());
		}
		c.close();
		helper.close();
		return true;
	}
}
