package app.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

/** String glue, verbose logging and starting a screen, as the code all over the tree calls them. */
public class StringUtil {

  /** A new builder holding the text. */
  public static StringBuilder builder(String text) {
    // new StringBuilder(null) throws NullPointerException.
    return new StringBuilder(text);
  }

  /** Appends every part to the builder and returns its text. */
  public static String join(StringBuilder sb, Object... parts) {
    for (Object part : parts) {
      // append(Object) uses String.valueOf, so a null part appends the text null.
      sb.append(part);
    }
    return sb.toString();
  }

  /** The parts one after another. */
  public static String concat(Object... parts) {
    return join(new StringBuilder(), parts);
  }

  /** The text of the view. */
  public static String textOf(TextView view) {
    return view.getText().toString();
  }

  /** Appends s[start, end) and the suffix to the builder and returns its text. */
  public static String truncate(String s, int start, int end, StringBuilder sb, String suffix) {
    // end is exclusive, e.g. start 0 and end 10 take the first 10 characters; a range outside s
    // throws IndexOutOfBoundsException.
    return sb.append(s, start, end).append(suffix).toString();
  }

  /** Logs prefix + value verbosely under the tag. */
  public static void log(CharSequence prefix, Object value, String tag) {
    // String.valueOf turns a null prefix into the text null instead of throwing.
    Log.v(tag, String.valueOf(prefix) + value);
  }

  /** Shows the builder's text followed by the count in the view. */
  public static void setCount(StringBuilder sb, int count, TextView view) {
    view.setText(sb.append(count).toString());
  }

  /** Starts the screen of the given class. */
  public static void startActivity(Activity activity, Class<?> cls) {
    activity.startActivity(new Intent(activity, cls));
  }
}
