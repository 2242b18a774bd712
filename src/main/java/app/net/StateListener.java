/*
 * Defines a listener with argument-free start and stop notifications.
 */
package app.net;

public interface StateListener {

	public void onStart();

	public void onStop();
}
