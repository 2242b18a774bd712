/*
 * Plain holder of one day's solar and lunar date, with a flag marking a leap lunar month.
 */
package app.almanac;

/**
 * 一天的公历与农历：LunarConverter换算的结果。title是农历月名（如"闰二月"），message是农历日名（如"初五"）
 */
public class DayInfo {
	public int solarYear;
	public int solarMonth;
	public int solarDay;
	public int lunarYear;
	public int lunarMonth;
	public int lunarDay;
	public boolean isLeapMonth;
	public String title;
	public String message;
}
