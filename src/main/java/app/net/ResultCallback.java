/*
 * Defines a callback that receives a result, an error message and whichPart.
 */
package app.net;

public interface ResultCallback {

	public void onSubmit(String result, String errorMessage, String whichPart);
}
