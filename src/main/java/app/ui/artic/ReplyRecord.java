package app.ui.artic;

/**
 * One reply; strings default to empty and numbers to 0.
 */
public class ReplyRecord {
	
	public String content = "";
	public String author = "";
	public String time = "";
	// The commenter's user id (the edit and delete links show on the viewer's own comments).
	public String userId = "";
	public int serial = 0;
	public long timestamp = 0;

}
