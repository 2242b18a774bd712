/*
 * Holds one solar-term moment as a Date, in a single public, mutable field.
 */
package app.almanac;

import java.util.Date;

/**
 * 一个节气的交节时刻：北京时间的钟点按GMT读出的Date（真实时刻加8小时），
 * 与LunarDateCalc按GMT解析出生时间的方式一致
 */
public class SolarTerm {
	public Date date;

	public SolarTerm(Date date) {
		this.date = date;
	}
}
