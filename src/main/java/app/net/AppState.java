package app.net;

/**
 * What a child screen hands back to the list that opened it, read by the list in onResume.
 */
public class AppState {

	/**
	 * What happened on the child screen (or, set before it starts, how it opens):
	 * 0 nothing, 8 the item was deleted, 9 the item was edited, 10 close the list,
	 * 11 the practice was deleted, 12 the "my replies" list.
	 */
	public static int resultCode = 0;
	/** Index of the row the child screen was opened from. */
	public static int selectedIndex = 0;
	/** New title of the edited row (resultCode 9). */
	public static String pendingValue = "";

	/** Comments added and removed, and likes added, since the list last looked. */
	public static int plAdded = 0;
	public static int plRemoved = 0;
	public static int zanAdded = 0;
	/** The same counts for the article screen the comment list was opened from. */
	public static int plCount = 0;
	public static int plDeleteCount = 0;

	/** True once after the child screen deleted its item (resultCode 8); resets the code. */
	public static boolean isItemDeleted() {
		// Reading consumes the code, so a second call returns false until a delete sets 8 again.
		if (resultCode == 8) {
			resultCode = 0;
			return true;
		}
		// Any other code is left in place for the caller to handle.
		return false;
	}
}
