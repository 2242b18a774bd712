package app.almanac;

import org.json.JSONObject;

/**
 * The reading on show: the screens that open the chart (ShowLiuYaoForm) fill these before they
 * start it, and the chart screens read them.
 */
public class AppFlags {

	/** The six lines, index 0 the bottom: '1' yang, '2' yin, '0' moving yin, '3' moving yang. */
	public static String yaoCode = "";
	/** The question asked (占问). */
	public static String question = "";
	/**
	 * note, judgement and category have no reader or writer in this file; getLyParam and
	 * isValidRecord carry note but leave judgement and category out.
	 */
	public static String note = "";
	public static String judgement = "";
	public static int category = 0;

	/** Solar date and time of the reading. */
	public static int year = 0;
	public static int month = 0;
	public static int day = 0;
	public static int hour = 0;
	public static int minute = 0;

	/** Four pillars (2-char 干支) and the lunar date of the reading. */
	public static String yearPillar = "";
	public static String monthPillar = "";
	public static String dayPillar = "";
	public static String hourPillar = "";
	public static String lunarYear = "";
	public static int lunarMonth = 0;
	public static int lunarDay = 0;
	public static String lunarHour = "";

	/** Where the reading comes from: a network collection (netFlag) with its server id, or a local row. */
	public static boolean netFlag = false;
	public static long collectionId = 0;
	public static int selectedId = 0;
	public static int subPosition = 0;
	public static boolean loadPending = false;
	public static int mode = 0;
	public static boolean editable = false;
	public static boolean inEditMode = false;
	public static boolean reverseFlag = false;
	public static boolean sortFlag = false;

	/** Time input screen. */
	public static boolean openingTimeInput = false;
	public static int selectedTime = 0;

	/** True when no line of yaoCode moves. */
	public static boolean isStaticGua() {
		// An empty or unset yaoCode counts as static, because neither '0' nor '3' is found in it.
		return yaoCode.indexOf('0') < 0 && yaoCode.indexOf('3') < 0;
	}

	static boolean isYaoCode(String code) {
		// Exactly six characters, each 0 to 3. Null, "" and any other length fail, so getLyParam
		// and isValidRecord refuse them.
		return code != null && code.matches("[0-3]{6}");
	}

	/** The reading as JSON (name, y_y, y_m, y_d, hour, minite, input_gua, note); "" if there is none. */
	public static String getLyParam() {
		// No JSON for an unset or malformed code, so callers get "" rather than a record without
		// lines.
		if (!isYaoCode(yaoCode)) {
			return "";
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", question);
			jo.put("y_y", year);
			jo.put("y_m", month);
			jo.put("y_d", day);
			jo.put("hour", hour);
			// The key is spelled "minite" here, in isValidRecord and in GuaInfo; renaming it in
			// one place breaks reading stored records.
			jo.put("minite", minute);
			jo.put("input_gua", yaoCode);
			jo.put("note", note);
		} catch (Exception e) {
			return "";
		}
		return jo.toString();
	}

	/**
	 * Checks a stored reading (the getLyParam JSON) and, when it holds a six-line code and a real
	 * date, loads it as the reading on show.
	 */
	public static boolean isValidRecord(String code) {
		if (code == null) {
			return false;
		}
		try {
			JSONObject jo = new JSONObject(code);
			String gua = jo.getString("input_gua");
			int y = jo.getInt("y_y");
			int m = jo.getInt("y_m");
			int d = jo.getInt("y_d");
			int h = jo.getInt("hour");
			int min = jo.getInt("minite");
			// Day is only checked against 1..31, not against the month, and year has no range at
			// all.
			if (!isYaoCode(gua) || m < 1 || m > 12 || d < 1 || d > 31
					|| h < 0 || h > 23 || min < 0 || min > 59) {
				return false;
			}
			// Nothing is assigned until every check has passed, so a rejected record leaves the
			// reading on show untouched. Missing name or note become "".
			question = jo.optString("name");
			note = jo.optString("note");
			yaoCode = gua;
			year = y;
			month = m;
			day = d;
			hour = h;
			minute = min;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
