/*
 * Builds each lunar year from computed new-moon days and the major solar terms, caches it, and
 * answers conversions and month lengths from that table. lunarYear assembles a year from two
 * solstice-to-solstice spans made by sui. The first span supplies month one up to, but not
 * including, the month holding the year's winter solstice. The next span supplies its months
 * before month one. Every public method goes through lunarYear, so a year out of range gives null
 * or 0. Days are handled as integer Julian day numbers and turned into Gregorian dates by dateOf.
 */
package app.almanac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公历与农历互换。农历由定朔（Meeus的朔日公式）和中气（SolarTermTable）排出：
 * 含冬至的月为十一月，两冬至间有十三个月时，第一个不含中气的月为闰月。
 * 1929年起按东经120°的北京时间定日，之前按北京地方平时（东经116°25′）。
 * 支持农历1900至2100年。
 */
public class LunarConverter {
	/**
	 * Inclusive range: lunarYear returns null outside it, and the public methods turn that into
	 * null or 0.
	 */
	public static final int FIRST_YEAR = 1900;
	public static final int LAST_YEAR = 2100;

	/**
	 * Indexed by month number minus one in dayInfo.
	 */
	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };
	/**
	 * Day names are DAY_TENS[day / 10] + DAY_UNITS[day % 10], so day 1 gives 初一, 15 gives 十五 and
	 * 21 gives 廿一; days 10, 20 and 30 are set directly in dayInfo.
	 */
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/** 1929-01-01 0时（世界时）的儒略日，此前按北京地方平时定日 */
	private static final double JD_1929 = 2425611.5;

	/**
	 * Read and filled only inside the synchronized lunarYear, so only one thread at a time touches
	 * this HashMap.
	 */
	private static final Map<Integer, LunarYear> cache = new HashMap<Integer, LunarYear>();

	/** 一个农历年：各月初一的儒略日数，末项为次年正月初一 */
	private static class LunarYear {
		/**
		 * Parallel lists with one entry per month in calendar order. A month's length is the next
		 * entry's start (or end, for the last month) minus its own start.
		 */
		final List<Integer> starts = new ArrayList<Integer>();
		final List<Integer> numbers = new ArrayList<Integer>();
		final List<Boolean> leaps = new ArrayList<Boolean>();
		int end;
		/**
		 * Number of the leap month, set by add, or 0 when the year has none.
		 */
		int leapMonth;
	}

	/** 该年的闰月，无闰月或超出范围时为0 */
	public static int leapMonthOf(int year) {
		LunarYear ly = lunarYear(year);
		return ly == null ? 0 : ly.leapMonth;
	}

	/** 该年闰月的天数（29或30），无闰月时为0 */
	public static int leapMonthDays(int year) {
		LunarYear ly = lunarYear(year);
		if (ly == null || ly.leapMonth == 0)
			return 0;
		return daysOf(ly, ly.leapMonth, true);
	}

	/** 该年（非闰）month月的天数，超出范围时为0 */
	public static int monthDays(int year, int month) {
		LunarYear ly = lunarYear(year);
		return ly == null ? 0 : daysOf(ly, month, false);
	}

	/** 农历转公历，日期不存在（如该年无此闰月）或超出范围时为null */
	public static DayInfo convertLunar(int year, int month, int day, boolean isLeap) {
		LunarYear ly = lunarYear(year);
		if (ly == null || day < 1)
			return null;
		// The entry must match both the number and the leap flag, so asking for a leap month the
		// year lacks falls through to null, and a month number outside 1 to 12 never matches.
		for (int i = 0; i < ly.numbers.size(); i++) {
			if (ly.numbers.get(i) == month && ly.leaps.get(i) == isLeap) {
				int start = ly.starts.get(i);
				int next = (i + 1 < ly.starts.size()) ? ly.starts.get(i + 1) : ly.end;
				// Example: a 29-day month has next - start = 29, so day 30 returns null.
				if (day > next - start)
					return null;
				return dayInfo(start + day - 1, year, month, day, isLeap);
			}
		}
		return null;
	}

	/** 公历转农历，日期无效或超出范围时为null */
	public static DayInfo convertSolar(int year, int month, int day) {
		if (month < 1 || month > 12 || day < 1 || day > solarMonthDays(year, month))
			return null;
		int jdn = jdnOf(year, month, day);
		// A date before the lunar new year of its solar year, such as early January, belongs to
		// the previous lunar year, so the lookup steps back once. The step back also covers solar
		// year 2101: it gives null and 2100 is tried.
		int lunarYear = year;
		LunarYear ly = lunarYear(lunarYear);
		if (ly == null || jdn < ly.starts.get(0)) {
			lunarYear--;
			ly = lunarYear(lunarYear);
		}
		// Still outside after one step back means the date lies beyond the table, for example
		// before the first month one of 1900.
		if (ly == null || jdn < ly.starts.get(0) || jdn >= ly.end)
			return null;
		// Walks back from the last month to the latest one starting on or before the date. The
		// check above puts the first start at or below jdn, so the loop stops.
		int i = ly.starts.size() - 1;
		while (jdn < ly.starts.get(i))
			i--;
		return dayInfo(jdn, lunarYear, ly.numbers.get(i), jdn - ly.starts.get(i) + 1, ly.leaps.get(i));
	}

	private static DayInfo dayInfo(int jdn, int lunarYear, int lunarMonth, int lunarDay, boolean leap) {
		DayInfo info = new DayInfo();
		int[] ymd = dateOf(jdn);
		info.solarYear = ymd[0];
		info.solarMonth = ymd[1];
		info.solarDay = ymd[2];
		info.lunarYear = lunarYear;
		info.lunarMonth = lunarMonth;
		info.lunarDay = lunarDay;
		info.isLeapMonth = leap;
		// A leap month shares its number with the month before it, so only the 闰 prefix tells them
		// apart.
		info.title = (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1];
		// Days 10 and 20 need special cases because DAY_UNITS[0] is 十: the general rule would give
		// 十十 and 廿十.
		if (lunarDay == 10)
			info.message = "初十";
		else if (lunarDay == 20)
			info.message = "二十";
		else if (lunarDay == 30)
			info.message = "三十";
		else
			info.message = DAY_TENS[lunarDay / 10] + DAY_UNITS[lunarDay % 10];
		return info;
	}

	private static int daysOf(LunarYear ly, int month, boolean leap) {
		for (int i = 0; i < ly.numbers.size(); i++) {
			if (ly.numbers.get(i) == month && ly.leaps.get(i) == leap) {
				int next = (i + 1 < ly.starts.size()) ? ly.starts.get(i + 1) : ly.end;
				return next - ly.starts.get(i);
			}
		}
		return 0;
	}

	/**
	 * Builds a year on first use and returns the cached object afterwards.
	 */
	private static synchronized LunarYear lunarYear(int year) {
		if (year < FIRST_YEAR || year > LAST_YEAR)
			return null;
		LunarYear ly = cache.get(year);
		if (ly != null)
			return ly;
		ly = new LunarYear();
		// 正月至岁末取自本岁（上年冬至到本年冬至），十一、十二月取自下一岁
		int[][] sui = sui(year);
		int p = firstMonthOne(sui);
		// The bound sui.length - 1 stops before the last entry. That entry is the month holding
		// this year's winter solstice, and it reappears as entry 0 of the next span.
		for (int i = p; i < sui.length - 1; i++)
			add(ly, sui[i]);
		int[][] next = sui(year + 1);
		int q = firstMonthOne(next);
		for (int i = 0; i < q; i++)
			add(ly, next[i]);
		// next[q] is the following year's month one, so its start closes this year.
		ly.end = next[q][0];
		cache.put(year, ly);
		return ly;
	}

	private static void add(LunarYear ly, int[] month) {
		ly.starts.add(month[0]);
		ly.numbers.add(month[1]);
		ly.leaps.add(month[2] == 1);
		if (month[2] == 1)
			ly.leapMonth = month[1];
	}

	/**
	 * Index of the first non-leap month numbered 1; when none matches, the last index is returned.
	 */
	private static int firstMonthOne(int[][] sui) {
		for (int i = 0; i < sui.length; i++)
			if (sui[i][1] == 1 && sui[i][2] == 0)
				return i;
		return sui.length - 1;
	}

	/**
	 * 一岁的各月：从含上年冬至的十一月起，末项为含本年冬至的月（只用其初一作终点）。
	 * 每项为{初一的儒略日数, 月序, 是否闰月}
	 */
	private static int[][] sui(int year) {
		// JDN days of the winter solstices of year - 1 and year, both at term index 18.
		int ws0 = dayOf(SolarTermTable.termJulianDay(year - 1, 18));
		int ws1 = dayOf(SolarTermTable.termJulianDay(year, 18));
		// Rough estimate of the new-moon index near ws0. The two loops then settle on the last new
		// moon on or before ws0, which starts the month containing that solstice.
		int k = (int) Math.floor((ws0 - 2451550.6) / 29.530588861);
		while (newMoonDay(k) > ws0)
			k--;
		while (newMoonDay(k + 1) <= ws0)
			k++;
		List<Integer> starts = new ArrayList<Integer>();
		// Collects every month start up to and including the one containing ws1. So count is the
		// number of whole months from one solstice month to the next: 12 normally, 13 when a leap
		// month is needed.
		for (int d = newMoonDay(k); d <= ws1; d = newMoonDay(++k))
			starts.add(d);
		int count = starts.size() - 1;
		// 两冬至之间的中气：冬至、大寒、雨水，春分……冬至
		int[] zhongqi = new int[13];
		zhongqi[0] = ws0;
		zhongqi[1] = dayOf(SolarTermTable.termJulianDay(year - 1, 20));
		zhongqi[2] = dayOf(SolarTermTable.termJulianDay(year - 1, 22));
		for (int i = 0; i < 10; i++)
			zhongqi[3 + i] = dayOf(SolarTermTable.termJulianDay(year, 2 * i));
		// Checked only when count is 13. Each month i is the half-open range [starts[i],
		// starts[i+1]), and the first month holding none of the 13 days becomes the leap month.
		// Entry 0 contains ws0, so it is never chosen.
		int leap = -1;
		if (count == 13) {
			for (int i = 0; i < count && leap < 0; i++) {
				boolean has = false;
				for (int z : zhongqi)
					if (z >= starts.get(i) && z < starts.get(i + 1))
						has = true;
				if (!has)
					leap = i;
			}
		}
		int[][] months = new int[count + 1][];
		// Numbering starts at 11, and number % 12 + 1 wraps 12 to 1; a leap entry repeats the
		// previous number. Example with leap = 5: 11, 12, 1, 2, 3, leap 3, 4, and so on.
		int number = 11;
		for (int i = 0; i <= count; i++) {
			boolean isLeap = (i == leap);
			if (i > 0 && !isLeap)
				number = number % 12 + 1;
			months[i] = new int[] { starts.get(i), number, isLeap ? 1 : 0 };
		}
		return months;
	}

	/** 第k个朔（k=0为2000年1月6日）所在的日 */
	private static int newMoonDay(int k) {
		// deltaT is in seconds and is divided by 86400 to move from dynamical time to universal
		// time before the Beijing day is taken; k / 12.3685 approximates years since 2000.
		return dayOf(newMoonJde(k) - SolarTermTable.deltaT(2000 + k / 12.3685) / 86400.0);
	}

	/** 世界时儒略日所在的北京日（儒略日数） */
	private static int dayOf(double jd) {
		// JD counts from noon, hence + 0.5; the offset is the zone's fraction of a day east of
		// Greenwich. Example after 1929: JD 2451545.2 (16:48 UT) gives floor(2451546.03) =
		// 2451546, the next civil day at 00:48 Beijing time.
		double offset = jd < JD_1929 ? (116 + 25 / 60.0) / 360.0 : 8 / 24.0;
		return (int) Math.floor(jd + 0.5 + offset);
	}

	/** 第k个朔的力学时儒略日（Meeus《天文算法》第49章） */
	static double newMoonJde(int k) {
		// t is in centuries from the k = 0 epoch. The mean phase comes first, then periodic
		// corrections from the anomalies and arguments, then 14 further small sine terms.
		double t = k / 1236.85;
		double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t * t
				- 0.000000150 * t * t * t + 0.00000000073 * t * t * t * t;
		double e = 1 - 0.002516 * t - 0.0000074 * t * t;
		double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t * t - 0.00000011 * t * t * t);
		double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t * t
				+ 0.00001238 * t * t * t - 0.000000058 * t * t * t * t);
		double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t * t
				- 0.00000227 * t * t * t + 0.000000011 * t * t * t * t);
		double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t * t + 0.00000215 * t * t * t);
		jde += -0.40720 * Math.sin(mp) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mp)
				+ 0.01039 * Math.sin(2 * f) + 0.00739 * e * Math.sin(mp - m) - 0.00514 * e * Math.sin(mp + m)
				+ 0.00208 * e * e * Math.sin(2 * m) - 0.00111 * Math.sin(mp - 2 * f)
				- 0.00057 * Math.sin(mp + 2 * f) + 0.00056 * e * Math.sin(2 * mp + m)
				- 0.00042 * Math.sin(3 * mp) + 0.00042 * e * Math.sin(m + 2 * f)
				+ 0.00038 * e * Math.sin(m - 2 * f) - 0.00024 * e * Math.sin(2 * mp - m)
				- 0.00017 * Math.sin(om) - 0.00007 * Math.sin(mp + 2 * m) + 0.00004 * Math.sin(2 * mp - 2 * f)
				+ 0.00004 * Math.sin(3 * m) + 0.00003 * Math.sin(mp + m - 2 * f) + 0.00003 * Math.sin(2 * mp + 2 * f)
				- 0.00003 * Math.sin(mp + m + 2 * f) + 0.00003 * Math.sin(mp - m + 2 * f)
				- 0.00002 * Math.sin(mp - m - 2 * f) - 0.00002 * Math.sin(3 * mp + m) + 0.00002 * Math.sin(4 * mp);
		double[] a = { 299.77 + 0.107408 * k - 0.009173 * t * t, 251.88 + 0.016321 * k,
				251.83 + 26.651886 * k, 349.42 + 36.412478 * k, 84.66 + 18.206239 * k,
				141.74 + 53.303771 * k, 207.14 + 2.453732 * k, 154.84 + 7.306860 * k,
				34.52 + 27.261239 * k, 207.19 + 0.121824 * k, 291.34 + 1.844379 * k,
				161.72 + 24.198154 * k, 239.56 + 25.513099 * k, 331.55 + 3.592518 * k };
		double[] c = { 0.000325, 0.000165, 0.000164, 0.000126, 0.000110, 0.000062, 0.000060,
				0.000056, 0.000047, 0.000042, 0.000040, 0.000037, 0.000035, 0.000023 };
		for (int i = 0; i < 14; i++)
			jde += c[i] * Math.sin(Math.toRadians(a[i]));
		return jde;
	}

	static int solarMonthDays(int year, int month) {
		// Gregorian leap rule: 2000 gives 29, 1900 gives 28.
		if (month == 2)
			return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
		return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
	}

	/** 公历日期的儒略日数 */
	static int jdnOf(int year, int month, int day) {
		// a is 1 for January and February, which shifts the year to start in March so that the
		// leap day falls last. Example: 2000-01-01 gives 2451545.
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	/** 儒略日数对应的公历{年, 月, 日} */
	static int[] dateOf(int jdn) {
		// Integer inverse of jdnOf: 2451545 gives {2000, 1, 1}.
		int a = jdn + 32044;
		int b = (4 * a + 3) / 146097;
		int c = a - 146097 * b / 4;
		int d = (4 * c + 3) / 1461;
		int e = c - 1461 * d / 4;
		int m = (5 * e + 2) / 153;
		return new int[] { 100 * b + d - 4800 + m / 10, m + 3 - 12 * (m / 10), e - (153 * m + 2) / 5 + 1 };
	}
}
