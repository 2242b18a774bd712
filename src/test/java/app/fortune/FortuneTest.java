package app.fortune;

import static org.junit.Assert.*;

import org.junit.Test;

/** 称骨: the weights of year, lunar month, lunar day and hour add up; unknown parts give 0. */
public class FortuneTest {

    @Test
    public void weightIsTheSumOfItsFourParts() {
        // 甲子 1两2钱 + 正月 6钱 + 初一 5钱 + 子时 1两6钱
        Fortune f = new Fortune("甲子", 1, 1, "子");
        // Weights are counted in 钱, ten to the 两: 12 + 6 + 5 + 16 = 39, read as 三两九钱.
        assertEquals(39, f.totalScore);
        assertEquals("骨重三两九钱", f.result);
        // 庚午 9钱 + 四月 9钱 + 初十 1两6钱 + 辰时 9钱
        Fortune g = new Fortune("庚午", 4, 10, "辰");
        assertEquals(43, g.totalScore);
        assertEquals("骨重四两三钱", g.result);
        // 甲子 1两2钱 + 正月 6钱 + 初一 5钱 + 寅时 7钱: whole 两 without 钱
        assertEquals("骨重三两", new Fortune("甲子", 1, 1, "寅").result);
    }

    @Test
    public void unknownPartsGiveNoWeight() {
        // One unknown part zeroes the whole total, not just its own share.
        assertEquals(0, new Fortune("", 1, 1, "子").totalScore);
        assertEquals(0, new Fortune("甲子", 13, 1, "子").totalScore);
        assertEquals(0, new Fortune("甲子", 1, 31, "子").totalScore);
        assertEquals(0, new Fortune("甲子", 1, 1, "").totalScore);
        // Month 0 gives an empty result string.
        assertEquals("", new Fortune("甲子", 0, 1, "子").result);
    }
}
