package app.ui.artic;

/**
 * One article post; strings default to empty and numbers to 0.
 */
public class ArticRecord {

	public String content = "";
	public String author = "";
	public String time = "";
	public long timestamp = 0;
	public int floor = 0;
}
