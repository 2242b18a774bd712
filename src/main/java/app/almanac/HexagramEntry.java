package app.almanac;

/** One row of YongtiForm's explanation list: a hexagram name and its explanation. */
public class HexagramEntry {
	/**
	 * The constructor stores both strings exactly as given and does not reject null.
	 */
	public String keyword;
	public String explain;

	public HexagramEntry(String keyword, String explain) {
		this.keyword = keyword;
		this.explain = explain;
	}
}
