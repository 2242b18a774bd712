/*
 * Mutable pair of a label and a number, starting empty and zero.
 */
package app.calendar;

public class ValueHolder {

    public String text = "";
    public double value = 0.0;
}
