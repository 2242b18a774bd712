/*
 * Tests LunarConverter in both directions and SolarTermTable against fixed answers: known leap
 * months and year ends, a round trip over every day from 1901-01-01 to 2050-12-31 counted by
 * Julian day numbers, null or 0 for impossible or out-of-range input, and solar term instants
 * within a minute of listed Beijing times. A conversion returns a DayInfo that holds the solar and
 * lunar dates, the leap flag, the month title and the day text.
 */
package app.almanac;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarEngineTest {

    /**
     * Reads the wall-clock text as if it were GMT, so "2024-03-20 11:06" becomes 11:06 GMT; the
     * assertions hold only if SolarTerm dates carry Beijing wall time in GMT millis.
     */
    private static long beijingAsGmt(String time) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.parse(time).getTime();
    }

    /**
     * Compares one joined string, so a failure shows the whole date; a null DayInfo fails first.
     */
    private static void assertSolar(DayInfo info, int y, int m, int d) {
        assertNotNull(info);
        assertEquals(y + "-" + m + "-" + d, info.solarYear + "-" + info.solarMonth + "-" + info.solarDay);
    }

    @Test
    public void solarToLunarFindsLeapMonthsAndYearEnds() {
        // 2023-03-22 is day 1 of the leap second month, and 2023-03-21 is day 30 of the ordinary
        // second month, so the leap month comes straight after it.
        DayInfo info = LunarConverter.convertSolar(2023, 3, 22);
        assertEquals(2023, info.lunarYear);
        assertEquals(2, info.lunarMonth);
        assertEquals(1, info.lunarDay);
        assertTrue(info.isLeapMonth);
        assertEquals("闰二月", info.title);
        assertEquals("初一", info.message);

        info = LunarConverter.convertSolar(2023, 3, 21);
        assertEquals(2, info.lunarMonth);
        assertEquals(30, info.lunarDay);
        assertFalse(info.isLeapMonth);

        // 2025 has no 年三十: the eve of the Spring Festival is 腊月廿九
        info = LunarConverter.convertSolar(2025, 1, 28);
        assertEquals(2024, info.lunarYear);
        assertEquals(12, info.lunarMonth);
        assertEquals(29, info.lunarDay);
        assertEquals("腊月", info.title);
        assertEquals("廿九", info.message);
        info = LunarConverter.convertSolar(2025, 1, 29);
        assertEquals(2025, info.lunarYear);
        assertEquals("正月", info.title);
        assertEquals(1, info.lunarDay);
        // 2024 does have a 三十, in contrast with 2025.
        assertEquals("三十", LunarConverter.convertSolar(2024, 2, 9).message);

        info = LunarConverter.convertSolar(2020, 6, 20);
        assertEquals(4, info.lunarMonth);
        assertTrue(info.isLeapMonth);
        assertEquals(29, info.lunarDay);
        // 1984-02-02 is a lunar new year's day, so the lunar year switches there.
        info = LunarConverter.convertSolar(1984, 2, 2);
        assertEquals(1984, info.lunarYear);
        assertEquals(1, info.lunarMonth);
        assertEquals(1, info.lunarDay);
    }

    @Test
    public void lunarToSolarAndTheLeapMonthFacts() {
        // The leap flag chooses between the two months numbered 2: true gives 3-22, false gives
        // 2-20.
        assertSolar(LunarConverter.convertLunar(2023, 2, 1, true), 2023, 3, 22);
        assertSolar(LunarConverter.convertLunar(2023, 2, 1, false), 2023, 2, 20);
        assertSolar(LunarConverter.convertLunar(2020, 4, 1, true), 2020, 5, 23);
        assertSolar(LunarConverter.convertLunar(2025, 6, 1, true), 2025, 7, 25);
        assertSolar(LunarConverter.convertLunar(2033, 11, 1, true), 2033, 12, 22);
        assertSolar(LunarConverter.convertLunar(2000, 1, 1, false), 2000, 2, 5);
        // 1901 is the low end of the round-trip range below.
        assertSolar(LunarConverter.convertLunar(1901, 1, 1, false), 1901, 2, 19);
        assertEquals("闰四月", LunarConverter.convertLunar(2020, 4, 1, true).title);

        // leapMonthDays is 0 in a year without a leap month; the twelfth month has 30 days in 2023
        // but 29 in 2024, which is why the eve before the 2025 new year is 廿九.
        assertEquals(2, LunarConverter.leapMonthOf(2023));
        assertEquals(29, LunarConverter.leapMonthDays(2023));
        assertEquals(6, LunarConverter.leapMonthOf(2017));
        assertEquals(30, LunarConverter.leapMonthDays(2017));
        assertEquals(11, LunarConverter.leapMonthOf(2033));
        assertEquals(8, LunarConverter.leapMonthOf(1900));
        assertEquals(0, LunarConverter.leapMonthOf(2024));
        assertEquals(0, LunarConverter.leapMonthDays(2024));
        assertEquals(30, LunarConverter.monthDays(2023, 2));
        assertEquals(30, LunarConverter.monthDays(2023, 12));
        assertEquals(29, LunarConverter.monthDays(2024, 12));
    }

    @Test
    public void everyDayOfTheCallersRangeConvertsBothWays() {
        // Counting by Julian day number steps exactly one day per pass, about 54,800 passes for
        // the 150 years.
        int jdn = LunarConverter.jdnOf(1901, 1, 1), last = LunarConverter.jdnOf(2050, 12, 31);
        for (; jdn <= last; jdn++) {
            int[] d = LunarConverter.dateOf(jdn);
            DayInfo lunar = LunarConverter.convertSolar(d[0], d[1], d[2]);
            // The leap flag must survive the round trip, or leap-month days come back in the
            // ordinary month.
            DayInfo back = LunarConverter.convertLunar(lunar.lunarYear, lunar.lunarMonth, lunar.lunarDay, lunar.isLeapMonth);
            assertSolar(back, d[0], d[1], d[2]);
        }
    }

    @Test
    public void badInputsGiveTheAnswersTheCallersCheck() {
        // a leap month the year does not have: the callers compare leapMonthOf with the month
        assertNull(LunarConverter.convertLunar(2023, 3, 1, true));
        assertNull(LunarConverter.convertLunar(2024, 5, 1, true));
        assertNotEquals(3, LunarConverter.leapMonthOf(2023));
        // a day past the end of the leap month: the callers compare leapMonthDays with the day
        assertNull(LunarConverter.convertLunar(2023, 2, 30, true));
        assertTrue(LunarConverter.leapMonthDays(2023) < 30);
        // days and months that do not exist
        assertNull(LunarConverter.convertLunar(2024, 13, 1, false));
        assertNull(LunarConverter.convertLunar(2024, 1, 0, false));
        assertNull(LunarConverter.convertSolar(2023, 2, 29));
        assertNull(LunarConverter.convertSolar(2024, 4, 31));
        // years out of range
        assertNull(LunarConverter.convertLunar(1899, 1, 1, false));
        assertNull(LunarConverter.convertLunar(2101, 1, 1, false));
        // leapMonthOf(1900) still answers 8, yet a January 1900 solar date gives null, so the two
        // ranges differ at the low end.
        assertNull(LunarConverter.convertSolar(1900, 1, 30));
        // Out-of-range years give 0 rather than an exception.
        assertEquals(0, LunarConverter.leapMonthOf(1899));
        assertEquals(0, LunarConverter.leapMonthDays(2101));
        // FIRST_YEAR and LAST_YEAR are the last years that answer; one year past either bound
        // gives null.
        assertNull(new SolarTermTable().termsOfYear(SolarTermTable.FIRST_YEAR - 1));
        assertNull(new SolarTermTable().termsOfYear(SolarTermTable.LAST_YEAR + 1));
    }

    @Test
    public void solarTermsOfAYearMatchThePublishedAlmanacToTheMinute() throws Exception {
        List<SolarTerm> y2023 = new SolarTermTable().termsOfYear(2023);
        List<SolarTerm> y2024 = new SolarTermTable().termsOfYear(2024);
        assertEquals(24, y2024.size());
        // published Beijing times; index 0 is the spring equinox, 21 the start of spring of the next year
        String[][] published = {
            { "2023", "18", "2023-12-22 11:27" }, // 冬至
            { "2023", "19", "2024-01-06 04:49" }, // 小寒
            { "2023", "21", "2024-02-04 16:27" }, // 立春
            { "2024", "0", "2024-03-20 11:06" },  // 春分
            { "2024", "1", "2024-04-04 15:02" },  // 清明
            { "2024", "6", "2024-06-21 04:51" },  // 夏至
            { "2024", "12", "2024-09-22 20:44" }, // 秋分
            { "2024", "18", "2024-12-21 17:21" }, // 冬至
            { "2024", "21", "2025-02-03 22:10" }, // 立春
        };
        for (String[] p : published) {
            // p[0] picks the year's list and p[1] the index within it.
            List<SolarTerm> list = p[0].equals("2023") ? y2023 : y2024;
            long t = list.get(Integer.parseInt(p[1])).date.getTime();
            // off is in milliseconds; the limit of 60000 is one minute, and the message shows the
            // difference in seconds.
            long off = t - beijingAsGmt(p[2]);
            assertTrue(p[2] + " off by " + off / 1000 + " s", Math.abs(off) < 60000);
        }
        // The 24 instants must be strictly increasing.
        for (int i = 1; i < 24; i++)
            assertTrue(y2024.get(i).date.after(y2024.get(i - 1).date));
        // the list ends where the next year's begins
        long gap = new SolarTermTable().termsOfYear(2025).get(0).date.getTime() - y2024.get(23).date.getTime();
        assertEquals(15.5, gap / 86400000.0, 1);
    }
}
