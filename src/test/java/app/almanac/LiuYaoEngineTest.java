/*
 * Checks LiuYaoEngine's hexagram lookup by a six-digit line code, the remapping of moving lines
 * into the present and changed hexagrams, and the six spirits by day stem. It also checks the
 * static text builders for relatives, void, unions and moving lines. Codes are read bottom line
 * first, one digit per line, with 0 and 3 as the moving digits. The final test reaches into
 * GanZhiUtil and StemBranchTable for break pairs and life-stage labels.
 */
package app.almanac;

import static org.junit.Assert.*;

import org.junit.Test;

public class LiuYaoEngineTest {

    private final LiuYaoEngine bazi = new LiuYaoEngine();

    @Test
    public void lookupByCodeFindsTheTwoKeysTheTableShowsAndNothingForBlankKeys() {
        // Code 111111 is the first table entry, with 世 on line index 5, 应 on 2, and liuChong set
        // to 1. Code 222222 is entry 56.
        Hexagram qian = bazi.findHexagramByKey("111111");
        assertSame(LiuYaoEngine.HEXAGRAMS[0], qian);
        assertEquals(5, qian.shiIndex);
        assertEquals(2, qian.yingIndex);
        assertEquals(1, qian.liuChong);
        assertSame(LiuYaoEngine.HEXAGRAMS[56], bazi.findHexagramByKey("222222"));
        // A code absent from the table gives null rather than an exception.
        assertNull(bazi.findHexagramByKey("211111"));
        assertNull(bazi.findHexagramByKey(""));
        assertEquals(64, LiuYaoEngine.HEXAGRAMS.length);
    }

    @Test
    public void movingLinesRemapToTheOriginalAndTheChangedHexagram() {
        // Forward remapping turns 3 into 1 and 0 into 2, and backward remapping turns 3 into 2 and
        // 0 into 1; digits 1 and 2 stay as they are. So 301212 becomes 121212 forward and 211212
        // backward.
        assertEquals("121212", bazi.remapCodeForward("301212"));
        assertEquals("211212", bazi.remapCodeBackward("301212"));
        assertEquals("111111", bazi.remapCodeForward("333333"));
        assertEquals("222222", bazi.remapCodeBackward("333333"));
        // A code of the wrong length, a character outside 0 to 3, or null gives null.
        assertNull(bazi.remapCodeForward("30121"));
        assertNull(bazi.remapCodeBackward("30121x"));
        assertNull(bazi.remapCodeForward(null));
    }

    @Test
    public void sixSpiritsStartFromTheDayStemAtTheBottomLine() {
        assertEquals("青龙", bazi.getSixSpirit("甲", 0));
        assertEquals("玄武", bazi.getSixSpirit("乙", 5));
        assertEquals("朱雀", bazi.getSixSpirit("丁", 0));
        assertEquals("勾陈", bazi.getSixSpirit("戊", 0));
        assertEquals("螣蛇", bazi.getSixSpirit("己", 0));
        assertEquals("白虎", bazi.getSixSpirit("庚", 0));
        assertEquals("青龙", bazi.getSixSpirit("庚", 2));
        assertEquals("玄武", bazi.getSixSpirit("癸", 0));
        assertEquals("", bazi.getSixSpirit("", 0));
    }

    @Test
    public void relativesAreTakenAgainstThePalaceElement() {
        // The branch and element are kept, and the relative is recomputed against the palace's
        // element. 乾 is metal, and metal controls wood, so 寅木 becomes 妻财. A trailing 宫 makes no
        // difference, and the old prefix is ignored, as x兄 shows.
        assertEquals("妻财寅木", LiuYaoEngine.composeWithSuffix("乾宫", "父母寅木"));
        assertEquals("兄弟申金", LiuYaoEngine.composeWithSuffix("兑", "官鬼申金"));
        assertEquals("官鬼午火", LiuYaoEngine.composeWithSuffix("乾", "子孙午火"));
        assertEquals("父母辰土", LiuYaoEngine.composeWithSuffix("乾", "x兄辰土"));
        assertEquals("子孙子水", LiuYaoEngine.composeWithSuffix("乾", "妻财子水"));
        assertEquals("", LiuYaoEngine.composeWithSuffix("", ""));
    }

    @Test
    public void clashVoidAndUnionTests() {
        // The check is one-way: 离's fire controls 乾's metal, so 乾 against 离 is true but the
        // reverse is false.
        assertTrue(LiuYaoEngine.isControlledBack("乾宫", "离宫"));
        assertFalse(LiuYaoEngine.isControlledBack("离宫", "乾宫"));
        assertFalse(LiuYaoEngine.isControlledBack("", ""));
        // Reports the line's branch when it is one of the two void branches, labelled 世 or 应 by
        // the flag. Otherwise the result is null.
        assertEquals("世爻寅旬空", LiuYaoEngine.describeVoid("妻财寅木", "寅卯", true));
        assertEquals("应爻卯旬空", LiuYaoEngine.describeVoid("妻财卯木", "寅卯", false));
        assertNull(LiuYaoEngine.describeVoid("妻财子水", "寅卯", true));
        assertNull(LiuYaoEngine.describeVoid("", "寅卯", true));
        // With 世 on 子 and 应 on 寅, a 午 month clashes 世 and a 亥 day combines 应. Only the relations
        // found appear, joined by a Chinese comma.
        assertEquals("世爻逢月冲，应爻逢日合", LiuYaoEngine.describeUnions("子", "寅", "午", "亥"));
        assertEquals("", LiuYaoEngine.describeUnions("", "", "午", "亥"));
        assertEquals("妻财持世", LiuYaoEngine.getKinDescription("妻财寅木"));
        // Only the moving digits 0 and 3 produce text, here on the first and sixth lines. Each
        // takes its original relative from the first six names and its changed one from the last
        // six, so 父 becomes 子 and 官 becomes 兄.
        assertEquals("初爻父动化子；上爻官动化兄", LiuYaoEngine.describeMovingLines("012213",
                "父", "兄", "子", "妻", "官", "官", "子", "兄", "子", "妻", "官", "兄"));
        assertEquals("", LiuYaoEngine.describeMovingLines("121212", "", "", "", "", "", "", "", "", "", "", "", ""));
    }

    @Test
    public void returnGenerationAndStagesWorkOnBranchesAndStems() {
        // These pairs also count as breaks, and a stem in the second place gives false.
        assertTrue(GanZhiUtil.isBreak("辰", "巳"));
        assertTrue(GanZhiUtil.isBreak("未", "午"));
        assertFalse(GanZhiUtil.isBreak("辰", "丙"));
        StemBranchTable table = new StemBranchTable();
        // The second argument may be a stem or a branch: 甲 and 寅 both give 长 at 亥.
        assertEquals("长", table.getBranchLabel("亥", "甲"));
        assertEquals("长", table.getBranchLabel("亥", "寅"));
        // A branch is not a stem, so stemElement gives an empty string.
        assertEquals("", StemBranchTable.stemElement("子"));
    }
}
