/*
 * Keeps one session in static fields shared app-wide: mode, title, document and parent.
 */
package app.model;

public class SessionState {

	public static int mode;
	public static String title = "";
	public static int docId;

	public static int parentId;

}
