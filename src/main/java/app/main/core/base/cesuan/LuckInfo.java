package app.main.core.base.cesuan;

import app.calendar.ResultBlock;

/**
 * The reading of one ten-year luck (ShowOneLuck): the texts of a ResultBlock plus the luck's name
 * and its grade.
 */
public class LuckInfo extends ResultBlock {

    public String luckName = "";
    /**
     * Grade 0 and an empty name are the unfilled defaults.
     */
    public int luckXj = 0;
}
