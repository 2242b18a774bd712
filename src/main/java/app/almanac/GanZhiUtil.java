/*
 * Static tables and lookups for the ten stems, twelve branches and sixty stem-branch pairs, plus
 * pairwise tests between single branches. The relation tests, getWuxing and getNaYin call equals
 * on their first argument, so null there throws, and an unknown string falls through to null or
 * false. The relation tests hard-code their pairs instead of reading the tables. isClash and
 * isCombine give the same answer in either order, while isPunishment and isBreak depend on which
 * branch comes first.
 */
package app.almanac;

public class GanZhiUtil {
  public static final String[] heavenlyStems = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
  public static final String[] earthlyBranches = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};

  /**
   * This is earthlyBranches rotated to start at 寅: branchesFromYin[k] equals earthlyBranches[(k +
   * 2) % 12], so k = 10 gives 子.
   */
  public static final String[] branchesFromYin = {
    "寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"};

  /**
   * Entry i pairs heavenlyStems[i % 10] with earthlyBranches[i % 12]; i = 10 gives 甲 and 戌, hence
   * 甲戌, and the pattern repeats only after 60, the least common multiple of 10 and 12.
   */
  public static final String[] ganZhiSexagenary = {
    "甲子","乙丑","丙寅","丁卯","戊辰","己巳","庚午","辛未","壬申","癸酉",
    "甲戌","乙亥","丙子","丁丑","戊寅","己卯","庚辰","辛巳","壬午","癸未",
    "甲申","乙酉","丙戌","丁亥","戊子","己丑","庚寅","辛卯","壬辰","癸巳",
    "甲午","乙未","丙申","丁酉","戊戌","己亥","庚子","辛丑","壬寅","癸卯",
    "甲辰","乙巳","丙午","丁未","戊申","己酉","庚戌","辛亥","壬子","癸丑",
    "甲寅","乙卯","丙辰","丁巳","戊午","己未","庚申","辛酉","壬戌","癸亥"
  };

  /**
   * Each ganZhiSeq array holds twelve consecutive entries of ganZhiSexagenary starting at its
   * named pair; this one covers indexes 2 to 13. The 寅-starting arrays begin at indexes 2, 14, 26,
   * 38 and 50, and the 子-starting ones at 0, 12, 24, 36 and 48.
   */
  public static final String[] ganZhiSeqBingYin =
  {"丙寅","丁卯","戊辰","己巳","庚午","辛未","壬申",
  "癸酉","甲戌","乙亥","丙子","丁丑"};

  public static final String[] ganZhiSeqWuYin =
  {"戊寅","己卯","庚辰","辛巳","壬午","癸未","甲申",
  "乙酉","丙戌","丁亥","戊子","己丑"};

  public static final String[] ganZhiSeqGengYin =
  {"庚寅","辛卯","壬辰","癸巳","甲午","乙未","丙申",
  "丁酉","戊戌","己亥","庚子","辛丑"};

  public static final String[] ganZhiSeqRenYin =
  {"壬寅","癸卯","甲辰","乙巳","丙午","丁未","戊申",
  "己酉","庚戌","辛亥","壬子","癸丑"};

  /**
   * Starts at index 50 and wraps past the end of the cycle, so its last two entries are indexes 0
   * and 1, 甲子 and 乙丑.
   */
  public static final String[] ganZhiSeqJiaYin =
  {"甲寅","乙卯","丙辰","丁巳","戊午","己未","庚申",
  "辛酉","壬戌","癸亥","甲子","乙丑"};

  public static final String[] ganZhiSeqJiaZi =
  {"甲子","乙丑","丙寅","丁卯","戊辰","己巳","庚午","辛未","壬申",
  "癸酉","甲戌","乙亥"};

  public static final String[] ganZhiSeqBingZi =
  {"丙子","丁丑","戊寅","己卯","庚辰","辛巳","壬午","癸未","甲申",
  "乙酉","丙戌","丁亥"};

  public static final String[] ganZhiSeqWuZi =
  {"戊子","己丑","庚寅","辛卯","壬辰","癸巳","甲午","乙未","丙申",
  "丁酉","戊戌","己亥"};

  public static final String[] ganZhiSeqGengZi =
  {"庚子","辛丑","壬寅","癸卯","甲辰","乙巳","丙午","丁未","戊申",
  "己酉","庚戌","辛亥"};
  
  public static final String[] ganZhiSeqRenZi =
  {"壬子","癸丑","甲寅","乙卯","丙辰","丁巳","戊午","己未","庚申",
  "辛酉","壬戌","癸亥"};

  /**
   * Maps a single branch to its element; a stem, a two-character pair or any other string yields
   * null.
   */
  public static String getWuxing(String kanZhi) {
    if(kanZhi.equals("寅") || kanZhi.equals("卯")) {
      return "木";
    } else if(kanZhi.equals("巳") || kanZhi.equals("午")) {
      return "火";
    } else if(kanZhi.equals("丑") || kanZhi.equals("辰") ||
        kanZhi.equals("未") || kanZhi.equals("戌")) {
      return "土";
    } else if(kanZhi.equals("申") || kanZhi.equals("酉")) {
      return "金";
    } else if(kanZhi.equals("亥") || kanZhi.equals("子")) {
      return "水";
    }else{
      return null;
    }
  }

  /**
   * True for the six pairs whose indexOfBranch positions differ by exactly 6, in either order: 子
   * (0) and 午 (6) clash, 子 and 丑 do not.
   */
  public static boolean isClash(String kan1, String kan2) {
    if((kan1.equals("子") && kan2.equals("午")) || ((kan1.equals("午") && kan2.equals("子")))){
      return true;
    }

    if((kan1.equals("寅") && kan2.equals("申")) || ((kan1.equals("申") && kan2.equals("寅")))){
      return true;
    }

    if((kan1.equals("卯") && kan2.equals("酉")) || ((kan1.equals("酉") && kan2.equals("卯")))){
      return true;
    }

    if((kan1.equals("辰") && kan2.equals("戌")) || ((kan1.equals("戌") && kan2.equals("辰")))){
      return true;
    }

    if((kan1.equals("巳") && kan2.equals("亥")) || ((kan1.equals("亥") && kan2.equals("巳")))){
      return true;
    }

    if((kan1.equals("丑") && kan2.equals("未")) || ((kan1.equals("未") && kan2.equals("丑")))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Null input gives -1 rather than throwing, because equals is called on the table entry.
   */
  public static int indexOfSexagenary(String liuYao) {
    for(int i=0; i<60; ++i) {
      if(ganZhiSexagenary[i].equals(liuYao)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * True for six fixed pairs in either order; their indexOfBranch positions always add up to 1 or
   * 13, e.g. 寅 (2) plus 亥 (11) is 13 and 子 (0) plus 丑 (1) is 1.
   */
  public static boolean isCombine(String kan1, String kan2){
    if((kan1.equals("子") && kan2.equals("丑")) || ((kan1.equals("丑") && kan2.equals("子")))){
      return true;
    }

    if((kan1.equals("寅") && kan2.equals("亥")) || ((kan1.equals("亥") && kan2.equals("寅")))){
      return true;
    }

    if((kan1.equals("卯") && kan2.equals("戌")) || ((kan1.equals("戌") && kan2.equals("卯")))){
      return true;
    }

    if((kan1.equals("辰") && kan2.equals("酉")) || ((kan1.equals("酉") && kan2.equals("辰")))){
      return true;
    }

    if((kan1.equals("巳") && kan2.equals("申")) || ((kan1.equals("申") && kan2.equals("巳")))){
      return true;
    }

    if((kan1.equals("午") && kan2.equals("未")) || ((kan1.equals("未") && kan2.equals("午")))) {
      return true;
    } else {
      return false;
    }
  }

  public static int indexOfBranch(String kanZhi) {
    for(int i = 0; i < 12; ++i) {
      if(earthlyBranches[i].equals(kanZhi)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Tests seven directional pairings of getWuxing groups, kan1 from the first group and kan2 from
   * the second. isPunishment("子", "辰") is true but isPunishment("辰", "子") is false, because 辰 as
   * first argument pairs only with 寅 or 卯.
   */
  public static boolean isPunishment(String kan1, String kan2) {
    if(((kan1.equals("子") || kan1.equals("亥")) &&
        (kan2.equals("辰") || kan2.equals("戌")))) {
      return true;
    }

    if((kan1.equals("子") || kan1.equals("亥")) &&
            (kan2.equals("丑") || kan2.equals("未"))){
      return true;
    }

    if(((kan1.equals("寅") || kan1.equals("卯")) &&
            (kan2.equals("申") || kan2.equals("酉")))) {
      return true;
    }
    if(((kan1.equals("巳") || kan1.equals("午")) &&
            (kan2.equals("亥") || kan2.equals("子")))) {
      return true;
    }
    if(((kan1.equals("辰") || kan1.equals("戌")) &&
            (kan2.equals("寅") || kan2.equals("卯")))) {
      return true;
    }
    if (((kan1.equals("丑") || kan1.equals("未")) &&
            (kan2.equals("寅") || kan2.equals("卯")))) {
      return true;
    }
    if(((kan1.equals("申") || kan1.equals("酉")) &&
            (kan2.equals("巳") || kan2.equals("午")))) {
      return true;
    }
    return false;
  }

  // Returns the two empty branches of the ten-day cycle the given pillar belongs to.
  public static String getNaYin(String kanZhi) {
    // The sixty pairs fall into six runs of ten, each starting at a 甲 pair, and every pair returns
    // its run's value; 丙寅, index 2, is in the 甲子 run and yields 戌亥.
    if(kanZhi.equals("甲子") || kanZhi.equals("乙丑") || kanZhi.equals("丙寅") ||
        kanZhi.equals("丁卯") || kanZhi.equals("戊辰") || kanZhi.equals("己巳") ||
        kanZhi.equals("庚午") || kanZhi.equals("辛未") || kanZhi.equals("壬申") ||
        kanZhi.equals("癸酉"))
      return "戌亥";

    if(kanZhi.equals("甲戌") || kanZhi.equals("乙亥") || kanZhi.equals("丙子") ||
        kanZhi.equals("丁丑") || kanZhi.equals("戊寅") || kanZhi.equals("己卯") ||
        kanZhi.equals("庚辰") || kanZhi.equals("辛巳") || kanZhi.equals("壬午") ||
        kanZhi.equals("癸未"))
      return "申酉";

    if(kanZhi.equals("甲申") || kanZhi.equals("乙酉") || kanZhi.equals("丙戌") ||
        kanZhi.equals("丁亥") || kanZhi.equals("戊子") || kanZhi.equals("己丑") ||
        kanZhi.equals("庚寅") || kanZhi.equals("辛卯") || kanZhi.equals("壬辰") ||
        kanZhi.equals("癸巳"))
      return "午未";

    if(kanZhi.equals("甲午") || kanZhi.equals("乙未") || kanZhi.equals("丙申") ||
        kanZhi.equals("丁酉") || kanZhi.equals("戊戌") || kanZhi.equals("己亥") ||
        kanZhi.equals("庚子") || kanZhi.equals("辛丑") || kanZhi.equals("壬寅") ||
        kanZhi.equals("癸卯"))
      return "辰巳";

    if(kanZhi.equals("甲辰") || kanZhi.equals("乙巳") || kanZhi.equals("丙午") ||
        kanZhi.equals("丁未") || kanZhi.equals("戊申") || kanZhi.equals("己酉") ||
        kanZhi.equals("庚戌") || kanZhi.equals("辛亥") || kanZhi.equals("壬子") ||
        kanZhi.equals("癸丑"))
      return "寅卯";

    if(kanZhi.equals("甲寅") || kanZhi.equals("乙卯") || kanZhi.equals("丙辰") ||
        kanZhi.equals("丁巳") || kanZhi.equals("戊午") || kanZhi.equals("己未") ||
        kanZhi.equals("庚申") || kanZhi.equals("辛酉") || kanZhi.equals("壬戌") ||
        kanZhi.equals("癸亥"))
      return "子丑";

    // Anything outside the sixty pairs, including a lone branch, returns null.
    return null;
  }

  /**
   * Directional like isPunishment: isBreak("子", "申") is true while isBreak("申", "子") is false,
   * since 申 as first argument pairs only with 辰, 戌, 丑 or 未.
   */
  public static boolean isBreak(String kan1, String kan2) {
    if(((kan1.equals("子") || kan1.equals("亥")) &&
        (kan2.equals("申") || kan2.equals("酉")))) {
      return true;
    }

    if(((kan1.equals("寅") || kan1.equals("卯")) &&
        (kan2.equals("子") || kan2.equals("亥")))) {
      return true;
    }

    if(((kan1.equals("辰") || kan1.equals("戌")) &&
        (kan2.equals("巳") || kan2.equals("午")))) {
      return true;
    }

    if(((kan1.equals("丑") || kan1.equals("未")) &&
        (kan2.equals("巳") || kan2.equals("午")))) {
      return true;
    }

    if(((kan1.equals("巳") || kan1.equals("午")) &&
        (kan2.equals("寅") || kan2.equals("卯")))) {
      return true;
    }

    if(((kan1.equals("申") || kan1.equals("酉")) &&
        (kan2.equals("辰") || kan2.equals("戌")))) {
      return true;
    }

    if(((kan1.equals("申") || kan1.equals("酉")) &&
        (kan2.equals("丑") || kan2.equals("未")))) {
      return true;
    }

    return false;
  }
}
