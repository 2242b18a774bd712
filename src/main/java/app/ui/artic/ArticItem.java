package app.ui.artic;

/**
 * One article row; strings default to empty and numbers to 0.
 */
public class ArticItem {

	public int id = 0;
	public String userId = "";
	public String title = "";
	/** Time of the article, in ms. */
	public long time = 0;
	public int zan = 0;
	public int pl = 0;
	public String lyStr = "";
	public String userName = "";
	public String userPId = "";
	public int sex = 0;
}
