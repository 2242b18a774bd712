package app.net;

/**
 * Query mode of the network collection list (0 = by time and name).
 */
public class CollectionQueryState {
	/**
	 * Static, so the chosen mode outlives any one list screen.
	 */
	public static int queryType = 0;
}
