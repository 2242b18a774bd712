/*
 * Has no fields; its constructor builds an ArrayList and discards it, so an instance carries no
 * state.
 */
package app.almanac;

import java.util.ArrayList;

public class PlaceholderList {
  public PlaceholderList() {
    new ArrayList<>();
  }
}
