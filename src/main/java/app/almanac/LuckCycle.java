/*
 * Plain mutable holder for one luck period: its pillar, start year, start time and list of yearly
 * entries.
 */
package app.almanac;

import java.util.ArrayList;
import java.util.List;

/**
 * 一步大运：LunarDateCalc排出的干支、起运年份与时刻（北京时间按GMT计的毫秒数），以及运内的流年
 */
public class LuckCycle {
	public String pillar;
	public int startYear;
	public long startTime;
	public List<PlaceholderList> years = new ArrayList<PlaceholderList>();
}
