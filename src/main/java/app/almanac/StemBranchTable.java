/*
 * Holds two lookups over branch and stem characters. A fixed 5x13 table lists, for each element
 * row, which branch falls under each of twelve stage headers, and getBranchLabel finds a branch in
 * the row of the day stem's element and returns its column header. getStageName rates one branch
 * against another by fixed branch groups without using the table, and stemElement maps a stem to
 * its element by position.
 */
package app.almanac;

public class StemBranchTable {

    /**
     * Row 0 holds stage headers in columns 1-12 with an empty corner; rows 1-4 put an element in
     * column 0 and twelve distinct branches after it.
     */
    public String [][]table;

    public StemBranchTable()
    {
        // Each element row is the branches rotated, the next row starting three later: row 1
        // begins at 亥, row 2 at 寅, row 3 at 巳, row 4 at 申.
        table = new String [5][13];
        table[0][0] = "";
        table[0][1] = "长";
        table[0][2] = "沐";
        table[0][3] = "冠";
        table[0][4] = "临";
        table[0][5] = "帝";
        table[0][6] = "衰";
        table[0][7] = "病";
        table[0][8] = "死";
        table[0][9] = "墓";
        table[0][10] = "绝";
        table[0][11] = "胎";
        table[0][12] = "养";
        table[1][0] = "木";
        table[1][1] = "亥";
        table[1][2] = "子";
        table[1][3] = "丑";
        table[1][4] = "寅";
        table[1][5] = "卯";
        table[1][6] = "辰";
        table[1][7] = "巳";
        table[1][8] = "午";
        table[1][9] = "未";
        table[1][10] = "申";
        table[1][11] = "酉";
        table[1][12] = "戌";
        table[2][0] = "火";
        table[2][1] = "寅";
        table[2][2] = "卯";
        table[2][3] = "辰";
        table[2][4] = "巳";
        table[2][5] = "午";
        table[2][6] = "未";
        table[2][7] = "申";
        table[2][8] = "酉";
        table[2][9] = "戌";
        table[2][10] = "亥";
        table[2][11] = "子";
        table[2][12] = "丑";
        table[3][0] = "金";
        table[3][1] = "巳";
        table[3][2] = "午";
        table[3][3] = "未";
        table[3][4] = "申";
        table[3][5] = "酉";
        table[3][6] = "戌";
        table[3][7] = "亥";
        table[3][8] = "子";
        table[3][9] = "丑";
        table[3][10] = "寅";
        table[3][11] = "卯";
        table[3][12] = "辰";
        table[4][0] = "水";
        table[4][1] = "申";
        table[4][2] = "酉";
        table[4][3] = "戌";
        table[4][4] = "亥";
        table[4][5] = "子";
        table[4][6] = "丑";
        table[4][7] = "寅";
        table[4][8] = "卯";
        table[4][9] = "辰";
        table[4][10] = "巳";
        table[4][11] = "午";
        table[4][12] = "未";

    }

    // 旺相休囚死 of dz2 under dz1
    public String getStageName(String dz1, String dz2)
    {
        // rst stays "" when either argument is no branch; dz1 must be non-null, while dz2 is only
        // dereferenced after dz1 matches a group.
        String rst = "";
        // The five groups split the twelve branches, so at most one block runs and at most one
        // assignment fires in it; dz1 "寅" with dz2 "巳" gives "相".
        if(dz1.equals("寅")||dz1.equals("卯")) {
            if (dz2.equals("寅") || dz2.equals("卯"))
                rst = "旺";
            if (dz2.equals("巳") || dz2.equals("午"))
                rst = "相";
            if (dz2.equals("亥") || dz2.equals("子"))
                rst = "休";
            if (dz2.equals("申") || dz2.equals("酉"))
                rst = "囚";
            if (dz2.equals("辰") || dz2.equals("戌") || dz2.equals("丑") || dz2.equals("未"))
                rst = "死";
        }
        if(dz1.equals("巳")||dz1.equals("午")) {
            if (dz2.equals("寅") || dz2.equals("卯"))
                rst = "休";
            if (dz2.equals("巳") || dz2.equals("午"))
                rst = "旺";
            if (dz2.equals("亥") || dz2.equals("子"))
                rst = "囚";
            if (dz2.equals("申") || dz2.equals("酉"))
                rst = "死";
            if (dz2.equals("辰") || dz2.equals("戌") || dz2.equals("丑") || dz2.equals("未"))
                rst = "相";
        }
        if(dz1.equals("申")||dz1.equals("酉")) {
            if (dz2.equals("寅") || dz2.equals("卯"))
                rst = "死";
            if (dz2.equals("巳") || dz2.equals("午"))
                rst = "囚";
            if (dz2.equals("亥") || dz2.equals("子"))
                rst = "相";
            if (dz2.equals("申") || dz2.equals("酉"))
                rst = "旺";
            if (dz2.equals("辰") || dz2.equals("戌") || dz2.equals("丑") || dz2.equals("未"))
                rst = "休";
        }
        if(dz1.equals("亥")||dz1.equals("子")) {
            if (dz2.equals("寅") || dz2.equals("卯"))
                rst = "相";
            if (dz2.equals("巳") || dz2.equals("午"))
                rst = "死";
            if (dz2.equals("亥") || dz2.equals("子"))
                rst = "旺";
            if (dz2.equals("申") || dz2.equals("酉"))
                rst = "休";
            if (dz2.equals("辰") || dz2.equals("戌") || dz2.equals("丑") || dz2.equals("未"))
                rst = "囚";
        }

        if(dz1.equals("辰")||dz1.equals("戌")||dz1.equals("丑")||dz1.equals("未")) {
            if(dz2.equals("寅")||dz2.equals("卯")) rst = "囚";
            if(dz2.equals("巳")||dz2.equals("午")) rst = "休";
            if(dz2.equals("亥")||dz2.equals("子")) rst = "死";
            if(dz2.equals("申")||dz2.equals("酉")) rst = "相";
            if(dz2.equals("辰")||dz2.equals("戌")||dz2.equals("丑")||dz2.equals("未")) rst = "旺";
        }

        return rst;
    }

    /**
     * Example: dayStem "丙" gives fire, row 2; branch "午" sits in column 5, so the result is
     * table[0][5], "帝". A branch absent from the row gives "".
     */
    public String getBranchLabel(String branch, String dayStem)
    {
        // The day stem's element (getWuxing maps branches only; a branch is still taken).
        String wuxing = stemElement(dayStem);
        // GanZhiUtil.getWuxing is consulted only when stemElement yields nothing, its result
        // turned into a String by the "" prefix.
        if(wuxing.length() == 0) wuxing = "" + GanZhiUtil.getWuxing(dayStem);
        // Row 1 is the default, so any unmatched element string, including an empty one, falls
        // back to the wood row.
        int row = 1;
        if(wuxing.equals("火")) row = 2;
        if(wuxing.equals("金")) row = 3;
        if(wuxing.equals("水")) row = 4;
        // earth uses the water row
        if(wuxing.equals("土")) row = 4;

        int i;
        // Columns 1-12 are scanned in order; on a miss the loop ends with i at 13.
        for(i=1;i<=12;i++)
            if(table[row][i].equals(branch)) break;
        if(i>12) return "";
        return table[0][i];
    }

    /** The element of a heavenly stem, or "" for anything else. */
    public static String stemElement(String stem)
    {
        // Null, empty or multi-character input returns "" before the lookup.
        if(stem == null || stem.length() != 1) return "";
        int i = "甲乙丙丁戊己庚辛壬癸".indexOf(stem);
        if(i < 0) return "";
        // Stems come in pairs per element, so i / 2 picks the element: 乙 (i 1) gives 木, 庚 (i 6)
        // gives 金, 癸 (i 9) gives 水.
        return "木火土金水".substring(i / 2, i / 2 + 1);
    }

}
