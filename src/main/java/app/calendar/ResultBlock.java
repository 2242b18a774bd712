package app.calendar;

/**
 * One fortune-year block of the basic reading (ly1_* or ly2_* of the answer), filled by
 * AnalysizeShowForm.parseResult. The texts start empty, which hides their sections.
 */
public class ResultBlock {

    public int xj = 0;
    /**
     * New text fields should also start as "" so that an unfilled block still hides its section.
     */
    public String summary = "";
    public String xi = "";
    public String xiong = "";
    public String health = "";
    public String liuqin = "";
    public String marriage = "";
    public String action = "";
}
