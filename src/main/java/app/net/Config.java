/*
 * Holds one static default text that any code can read or replace.
 */
package app.net;

public class Config {

	public static String defaultText = "";
}
