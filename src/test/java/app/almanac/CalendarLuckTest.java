/*
 * Checks LunarDateCalc's solar-term boundaries and its luck cycles. Each test loads the term
 * tables for a year, derives the year and month indexes, then sets the two pillars by hand before
 * building forward or backward cycles. Each step reads fields the previous one filled, so
 * loadTables, yearIndexFor, monthIndexFor and the pillars must come before the build calls. Times
 * are written as Beijing wall-clock strings and read as GMT, so no zone offset is ever applied to
 * them.
 */
package app.almanac;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarLuckTest {

    /**
     * Parses the digits in GMT, so the result is the epoch milliseconds of that wall-clock reading
     * with no offset: 2024-02-04 16:28 stays 16:28 in the stored value. A malformed string throws
     * and fails the test.
     */
    private static long beijingAsGmt(String time) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.parse(time).getTime();
    }

    @Test
    public void computeLunarDateStopsAtItsBlankedBaseDate() {
        // the day-pillar base date is blanked ("") in the first commit, so the pillars never come out
        assertFalse(new LunarDateCalc(2024, 2, 4, 16, 30, 1).computeLunarDate());
    }

    @Test
    public void yearAndMonthTurnAtTheStartOfSpringFromTheSolarTerms() throws Exception {
        LunarDateCalc calc = new LunarDateCalc(2024, 2, 4, 16, 30, 1);
        // The index lookups read the loaded term lists, so loadTables has to succeed first.
        assertTrue(calc.loadTables(2024));
        // These are two minutes either side of the 2024 start-of-spring term, and the solar-term
        // year turns between them.
        long after = beijingAsGmt("2024-02-04 16:28"), before = beijingAsGmt("2024-02-04 16:26");
        assertEquals(2024, calc.yearIndexFor(2024, after));
        assertEquals(2023, calc.yearIndexFor(2024, before));
        // Before the term the date is still in the twelfth month of 2023. After it, the date is in
        // the first month of 2024.
        assertEquals(12, calc.monthIndexFor(before));
        assertEquals(1, calc.monthIndexFor(after));
        // monthIndexFor leaves the bounds of the month it found in startTime and endTime. The
        // first month of 2024 opens at entry 21 of the previous year's list, prevMonthEntries. A
        // year's list therefore runs on past January into the next spring.
        assertEquals(calc.prevMonthEntries.get(21).date.getTime(), calc.startTime);
        // the ninth month (戌) runs from 寒露 to 立冬
        List<SolarTerm> terms2024 = new SolarTermTable().termsOfYear(2024);
        // 9 October falls between 寒露 at index 13 and 立冬 at index 15. Month 9 spans those two
        // entries and passes over the mid-month term at 14.
        assertEquals(9, calc.monthIndexFor(beijingAsGmt("2024-10-09 00:00")));
        assertEquals(terms2024.get(13).date.getTime(), calc.startTime);
        assertEquals(terms2024.get(15).date.getTime(), calc.endTime);
    }

    @Test
    public void luckCyclesCarryThePillarAndStartYearTheFormReads() throws Exception {
        // The build methods read targetTime, cycleIndex, monthIndex and both pillars. Each is set
        // below, in the order the lookups need.
        LunarDateCalc calc = new LunarDateCalc(2024, 2, 4, 16, 30, 1);
        calc.targetTime = beijingAsGmt("2024-02-04 16:30");
        assertTrue(calc.loadTables(2024));
        calc.cycleIndex = calc.yearIndexFor(2024, calc.targetTime);
        calc.monthIndex = calc.monthIndexFor(calc.targetTime);
        calc.yearPillar = "甲辰";
        calc.monthPillar = "丙寅";
        // Forward building starts the first cycle on the month pillar itself and steps one place
        // along the sexagenary cycle for each later cycle: 丙寅, 丁卯, 戊辰.
        assertTrue(calc.buildForwardCycles());
        // Nine cycles are built, and each later cycle carries ten years.
        assertEquals(9, calc.cycles.size());
        LuckCycle first = calc.cycles.get(0);
        assertEquals("丙寅", first.pillar);
        assertEquals(2024, first.startYear);
        // 29.7 days to 惊蛰 at three days a year: nine years and eleven months, the 丑 month of the
        // solar-term year 2033, which begins in January 2034
        LuckCycle second = calc.cycles.get(1);
        assertEquals("丁卯", second.pillar);
        assertEquals(2033, second.startYear);
        assertEquals(10, second.years.size());
        // The cycle's start instant is the day start that dayStartTime gives for the birth's lunar
        // month and day in the start year.
        assertEquals(calc.dayStartTime(2033, calc.lunarMonth, calc.lunarDay), second.startTime);
        // The 丑 month of solar-term year 2033 lies in January 2034, hence these bounds.
        assertTrue(second.startTime > beijingAsGmt("2034-01-01 00:00"));
        assertTrue(second.startTime < beijingAsGmt("2034-02-01 00:00"));
        assertEquals("戊辰", calc.cycles.get(2).pillar);
        // Later cycles start ten years apart: 2033, then 2043.
        assertEquals(2043, calc.cycles.get(2).startYear);
    }

    @Test
    public void backwardLuckInTheTwelfthMonthStartsInThatSolarTermYear() throws Exception {
        // three hours after 小寒 2025: sixteen units back to the month's start, so the luck starts
        // that same 丑 month, in the solar-term year 2024
        LunarDateCalc calc = new LunarDateCalc(2025, 1, 5, 13, 0, 1);
        // Index 19 of 2024's list is 小寒 in January 2025, and the target is set three hours after
        // it.
        long xiaoHan = new SolarTermTable().termsOfYear(2024).get(19).date.getTime();
        calc.targetTime = xiaoHan + 3 * 3600000L;
        assertTrue(calc.loadTables(2025));
        calc.cycleIndex = calc.yearIndexFor(2025, calc.targetTime);
        calc.monthIndex = calc.monthIndexFor(calc.targetTime);
        assertEquals(12, calc.monthIndex);
        calc.yearPillar = "甲辰";
        calc.monthPillar = "丁丑";
        // Backward building is used here with the 丑 month pillar. The target's month index is 12,
        // the last month of the solar-term year.
        assertTrue(calc.buildBackwardCycles());
        LuckCycle second = calc.cycles.get(1);
        assertEquals(2024, second.startYear);
        // The second cycle begins exactly 16 days after 小寒. That is still inside the same 丑 month,
        // so startYear stays 2024.
        assertEquals(xiaoHan + 16 * 86400000L, second.startTime);
    }
}
