/*
 * Process-wide settings held in static fields with fixed starting values. Any code can read or
 * write them, and the values last only as long as the process.
 */
package app.calendar;

public class CsSettings {

    /**
     * Strings start empty rather than null, so they can be compared or appended without a null
     * check.
     */
    public static String lastInput = "";
    public static String lastOutput = "";
    public static String lastError = "";
    public static int count = 0;
    public static boolean isEnabled = false;
    public static int mode = 0;
    public static String label = "";
    public static int selectedIndex = 0;
    public static int startHour = 0;
    public static int startMinute = 0;
    public static int endHour = 0;
    public static int endMinute = 0;
    public static int stepValue = 0;
    public static int maxValue = 0;
    public static String title = "";
    public static String message = "";
    /**
     * The only flag here that starts true.
     */
    public static boolean showHints = true;
    public static int retryCount = 0;
    public static String status = "";
}
