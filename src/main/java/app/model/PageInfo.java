package app.model;

/**
 * One entry of the document list: its folder flag, id and title, all zero or empty by default.
 */
public class PageInfo {

	public int folderFlag = 0;
	public int id = 0;
	public String title = "";
	
}
