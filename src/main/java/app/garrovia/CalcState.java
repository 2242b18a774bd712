package app.garrovia;

/**
 * Shared state of the calculation screens and the login.
 */
public class CalcState {

	/** True while a user is logged in. */
	public static boolean loggedIn = false;
	/** u_state of the logged-in user; 2 means posting is blocked. */
	public static int userState = 0;

	/** Four pillars (2-char 干支) of the last calculation. */
	public static String yearPillar = "";
	/**
	 * All fields are static, so every screen shares them and they last only as long as the
	 * process.
	 */
	public static String monthPillar = "";
	public static String dayPillar = "";
	public static String hourPillar = "";

	/** Input form of the calendar screen. */
	public static boolean isSolarInput = true;
	public static boolean isLeapMonth = false;
	/** 1 male, 0 female. */
	public static int sex = 1;
	public static int solarYear = 0;
	public static int solarMonth = 0;
	public static int solarDay = 0;
	public static int lunarYear = 0;
	public static int lunarMonth = 0;
	public static int lunarDay = 0;
	public static String lunarYearText = "";
	public static int hour = 0;
	public static int minute = 0;
	public static boolean useCustomTime = false;
	public static String customTime = "";
	public static String userName = "";
	public static String title = "";
	public static String message = "";
	/**
	 * These are passed with the selected year and month to CSMainActivity.getDayItems to build the
	 * day list.
	 */
	public static int calendarType = 0;
	public static int calendarOption = 0;
	public static boolean optionsVisible = false;
	public static boolean reverseOrder = false;

	/** Date and time the calculation ran with. */
	public static int calcYear = 0;
	/**
	 * These hold the values the last run used, which may differ from the input fields above.
	 */
	public static int calcMonth = 0;
	public static int calcDay = 0;
	public static int calcHour = 0;
	public static int calcMinute = 0;
}
