/*
 * Checks ToastUtil's shen sha lookups against expected tables: five keyed by a branch and three by
 * a stem. Each answer is the label, a hyphen, the found characters and a trailing space, or an
 * empty string for input of the wrong kind.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The shen sha of the Liu Yao chart, checked against the rhymes for each triad and stem. */
public class ShenShaTest {

    // branches in the order 子..亥, and what each lookup gives for them
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * Each string runs in step with BRANCHES, so the character at position i answers for the
     * branch at i: 子 at 0 gives 寅 for 驿马. The rows repeat every four branches, so the three
     * branches of a triad share one answer.
     */
    private static final String YI_MA    = "寅亥申巳寅亥申巳寅亥申巳";
    private static final String TAO_HUA  = "酉午卯子酉午卯子酉午卯子";
    private static final String HUA_GAI  = "辰丑戌未辰丑戌未辰丑戌未";
    private static final String JIE_SHA  = "巳寅亥申巳寅亥申巳寅亥申";
    private static final String MOU_XING = "戌未辰丑戌未辰丑戌未辰丑";

    @Test
    public void dayBranchLookupsFollowTheTriad() {
        for (int i = 0; i < 12; i++) {
            String b = BRANCHES.substring(i, i + 1);
            assertEquals(b, "驿马-" + YI_MA.charAt(i) + " ", ToastUtil.yiMa(b));
            assertEquals(b, "桃花-" + TAO_HUA.charAt(i) + " ", ToastUtil.taoHua(b));
            assertEquals(b, "华盖-" + HUA_GAI.charAt(i) + " ", ToastUtil.huaGai(b));
            assertEquals(b, "劫煞-" + JIE_SHA.charAt(i) + " ", ToastUtil.jieSha(b));
            assertEquals(b, "谋星-" + MOU_XING.charAt(i) + " ", ToastUtil.mouXing(b));
        }
    }

    @Test
    public void dayStemLookups() {
        String stems = "甲乙丙丁戊己庚辛壬癸";
        // 贵人 gives two branches per stem, so it is held as an array. 禄神 and 羊刃 give one branch
        // each and are indexed by position.
        String[] gui = {"丑未", "子申", "亥酉", "亥酉", "丑未", "子申", "丑未", "午寅", "卯巳", "卯巳"};
        String lu = "寅卯巳午巳午申酉亥子";
        String ren = "卯辰午未午未酉戌子丑";
        for (int i = 0; i < 10; i++) {
            String s = stems.substring(i, i + 1);
            assertEquals(s, "贵人-" + gui[i] + " ", ToastUtil.guiRen(s));
            assertEquals(s, "禄神-" + lu.charAt(i) + " ", ToastUtil.luShen(s));
            assertEquals(s, "羊刃-" + ren.charAt(i) + " ", ToastUtil.yangRen(s));
        }
    }

    @Test
    public void wrongKindOfCharacterGivesNothing() {
        // A stem where a branch is wanted, a branch where a stem is wanted, or an empty string
        // each give an empty answer.
        assertEquals("", ToastUtil.yiMa("甲"));
        assertEquals("", ToastUtil.guiRen("子"));
        assertEquals("", ToastUtil.luShen(""));
    }
}
