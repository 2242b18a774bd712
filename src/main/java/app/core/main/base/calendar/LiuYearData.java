package app.core.main.base.calendar;

import app.calendar.ResultBlock;

/**
 * One year block of the this-year/next-year reading (ShowTwoYear): the texts of a ResultBlock plus
 * the year's name and its luck-change data, which only the first block of each year carries.
 */
public class LiuYearData extends ResultBlock {

    public String nameInfo = "";
    /**
     * These stay 0 in every block after a year's first.
     */
    public int liuyearCount = 0;
    public int liuyearSwitch = 0;
}
