package app.garrovia;

/**
 * One collection database file under dbs/, as HistoryFileScanner lists it.
 */
public class CollectionEntry {

	/** File name, e.g. "gua.sqlite" or "1700000000000.sqlite". */
	public String fileName = "";
	/** Time taken from a numeric file name; 0 for the default gua.sqlite, -1 for other names. */
	public long time = 0;
	/** File.lastModified() of the file. */
	public long modifiedTime = 0;
}
