/*
 * Checks GanZhiUtil's branch relations and name lookups. Clash and combine hold in either argument
 * order, while punishment and break depend on the order. The lookups give -1 or null for names
 * outside their tables.
 */
package app.almanac;

import static org.junit.Assert.*;

import org.junit.Test;

public class GanZhiUtilTest {

    @Test
    public void clashIsTheOppositeBranchInEitherOrder() {
        // All 144 ordered pairs are tried, so clash must hold exactly when two branches sit six
        // places apart in earthlyBranches, as 子 at 0 and 午 at 6 do. The concatenated pair is the
        // failure message.
        for (int i = 0; i < 12; i++) {
            String a = GanZhiUtil.earthlyBranches[i];
            for (int j = 0; j < 12; j++) {
                String b = GanZhiUtil.earthlyBranches[j];
                assertEquals(a + b, Math.abs(i - j) == 6, GanZhiUtil.isClash(a, b));
            }
        }
    }

    @Test
    public void combineIsTheSixPairsInEitherOrderAndNeverSelf() {
        assertTrue(GanZhiUtil.isCombine("子", "丑"));
        assertTrue(GanZhiUtil.isCombine("丑", "子"));
        assertTrue(GanZhiUtil.isCombine("亥", "寅"));
        assertTrue(GanZhiUtil.isCombine("午", "未"));
        assertFalse(GanZhiUtil.isCombine("子", "子"));
        assertFalse(GanZhiUtil.isCombine("子", "午"));
    }

    @Test
    public void punishmentAndBreakAreDirectional() {
        // Only one order of each pair counts: 子 then 辰 is a punishment, but 辰 then 子 is not, and
        // break behaves the same way.
        assertTrue(GanZhiUtil.isPunishment("子", "辰"));
        assertFalse(GanZhiUtil.isPunishment("辰", "子"));
        assertTrue(GanZhiUtil.isBreak("子", "申"));
        assertFalse(GanZhiUtil.isBreak("申", "子"));
    }

    @Test
    public void lookupsAnswerMinusOneOrNullOutsideTheirTables() {
        // The sexagenary index runs from 0 for 甲子 to 59 for 癸亥. A stem and branch that never pair
        // in the cycle, such as 甲丑, give -1.
        assertEquals(0, GanZhiUtil.indexOfSexagenary("甲子"));
        assertEquals(59, GanZhiUtil.indexOfSexagenary("癸亥"));
        assertEquals(-1, GanZhiUtil.indexOfSexagenary("甲丑"));
        assertEquals(-1, GanZhiUtil.indexOfBranch("甲"));
        assertEquals("水", GanZhiUtil.getWuxing("子"));
        assertNull(GanZhiUtil.getWuxing("甲"));
        // getNaYin answers here with a pair of branches, for example 戌亥 for 癸酉.
        assertEquals("戌亥", GanZhiUtil.getNaYin("癸酉"));
        assertEquals("子丑", GanZhiUtil.getNaYin("甲寅"));
    }
}
