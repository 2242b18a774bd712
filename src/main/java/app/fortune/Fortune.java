package app.fortune;

/**
 * 称骨: the bone weight of a birth, the sum of the weights of its year (干支), lunar month, lunar
 * day and hour (地支), in 钱 (10 钱 = 1 两). The verse of each weight (2.1 to 7.2 两) is not in the
 * tree, so result holds only the weight in words.
 */
public class Fortune {

    public static final String[] YEARS = {
            "甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉",
            "甲戌", "乙亥", "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未",
            "甲申", "乙酉", "丙戌", "丁亥", "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳",
            "甲午", "乙未", "丙申", "丁酉", "戊戌", "己亥", "庚子", "辛丑", "壬寅", "癸卯",
            "甲辰", "乙巳", "丙午", "丁未", "戊申", "己酉", "庚戌", "辛亥", "壬子", "癸丑",
            "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥"};
    /**
     * Indexed like YEARS; each weight table must keep the length and order of its key list.
     */
    public static final int[] YEAR_WEIGHTS = {
            12, 9, 6, 7, 12, 5, 9, 8, 7, 8,
            15, 9, 16, 8, 8, 19, 12, 6, 8, 7,
            5, 15, 6, 16, 15, 7, 9, 12, 10, 7,
            15, 6, 5, 14, 14, 9, 7, 7, 9, 12,
            8, 7, 13, 5, 14, 5, 9, 17, 5, 7,
            12, 8, 8, 6, 19, 6, 8, 16, 10, 6};
    /** lunar months 1..12 */
    public static final int[] MONTH_WEIGHTS = {6, 7, 18, 9, 5, 16, 9, 15, 18, 8, 9, 5};
    /** lunar days 1..30 */
    public static final int[] DAY_WEIGHTS = {
            5, 10, 8, 15, 16, 15, 8, 16, 8, 16,
            9, 17, 8, 17, 10, 8, 9, 18, 5, 15,
            10, 9, 8, 9, 15, 18, 7, 8, 16, 6};
    public static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * Indexed by the branch's position in BRANCHES, where 子 = 0.
     */
    public static final int[] HOUR_WEIGHTS = {16, 6, 7, 10, 9, 16, 10, 8, 8, 9, 6, 6};
    public static final String DIGITS = "零一二三四五六七八九";

    /** The weight in 钱, 0 when a part is unknown. */
    public int totalScore = 0;
    public String result = "";

    public Fortune(String yearPillar, int monthIndex, int dayIndex, String branch) {
        int year = -1;
        for (int i = 0; i < YEARS.length; i++) {
            if (YEARS[i].equals(yearPillar)) year = i;
        }
        // Only single-character branches count; indexOf gives -1 for anything not in BRANCHES.
        int hour = branch == null || branch.length() != 1 ? -1 : BRANCHES.indexOf(branch);
        // Any unknown part also leaves result empty.
        if (year < 0 || hour < 0 || monthIndex < 1 || monthIndex > 12 || dayIndex < 1 || dayIndex > 30) {
            return;
        }
        // E.g. 甲子, month 1, day 1, 子 hour: 12 + 6 + 5 + 16 = 39 钱, giving 骨重三两九钱. Sums run from 21
        // to 71, so both digits fall inside DIGITS.
        totalScore = YEAR_WEIGHTS[year] + MONTH_WEIGHTS[monthIndex - 1] + DAY_WEIGHTS[dayIndex - 1]
                + HOUR_WEIGHTS[hour];
        result = "骨重" + DIGITS.charAt(totalScore / 10) + "两"
                + (totalScore % 10 == 0 ? "" : DIGITS.charAt(totalScore % 10) + "钱");
    }
}
