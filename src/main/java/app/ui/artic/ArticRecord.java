package app.ui.artic;

/**
 * One user who liked an article; strings default to empty and numbers to 0.
 */
public class ArticRecord {

	public String userName = "";
	public String userId = "";
	public String time = "";
	public long timestamp = 0;
	public int floor = 0;
}
