package app.model;

/**
 * Page position with index, count and label, all zero or empty by default.
 */
public class PageInfo {

	public int index = 0;
	public int count = 0;
	public String label = "";
	
}
