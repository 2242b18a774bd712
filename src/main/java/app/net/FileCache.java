package app.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Text file cache of list answers, one file per cache key in the temp directory.
 */
public class FileCache {

	/** The cache file's full path for a key, e.g. /sdcard/mds_liuyao/temp/<key>. */
	public static String cacheFileName(String key) {
		return new StoragePaths().getTempPath(key);
	}

	/** The file's text, or null when it is absent or unreadable. */
	public String read(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// UTF-8 on both read and write so cached Chinese text comes back unchanged.
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	public void write(String content, String path) {
		if (content == null || path == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// A failed mkdirs shows up only as the open below throwing, which is logged and
			// ignored.
			dir.mkdirs();
		}
		// FileOutputStream truncates, so each write replaces the whole cache entry.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			out.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
