package app.almanac;

/**
 * One of the 64 hexagrams of the table in LiuYaoEngine. key is the line code, '1' yang and
 * '2' yin, bottom line first. line0..line5 hold each line's relative, branch and element, bottom
 * line first; fuShenPos0/1 are -1 when there is no hidden line.
 */
public class Hexagram {
	public String name;
	public String palace;
	public String key;
	/**
	 * shiIndex and yingIndex are line positions 0 to 5. In the table the two are always three
	 * apart, for example 5 and 2.
	 */
	public int shiIndex;
	public int yingIndex;
	public String line0;
	public String line1;
	public String line2;
	public String line3;
	public String line4;
	public String line5;
	/**
	 * Each fuShenPos is a line position 0 to 5, or -1 when there is no hidden line there.
	 */
	public int fuShenPos0;
	public String fuShen0;
	public int fuShenPos1;
	public String fuShen1;
	/**
	 * liuChong, liuHe, youHun and guiHun are 0/1 flags in the table.
	 */
	public int liuChong;
	public int liuHe;
	public int youHun;
	public int guiHun;

	public Hexagram(String name, String palace, String key, int shiIndex, int yingIndex,
			String line0, String line1, String line2, String line3, String line4, String line5,
			int fuShenPos0, String fuShen0, int fuShenPos1, String fuShen1,
			int liuChong, int liuHe, int youHun, int guiHun) {
		this.name = name;
		this.palace = palace;
		this.key = key;
		this.shiIndex = shiIndex;
		this.yingIndex = yingIndex;
		this.line0 = line0;
		this.line1 = line1;
		this.line2 = line2;
		this.line3 = line3;
		this.line4 = line4;
		this.line5 = line5;
		this.fuShenPos0 = fuShenPos0;
		this.fuShen0 = fuShen0;
		this.fuShenPos1 = fuShenPos1;
		this.fuShen1 = fuShen1;
		this.liuChong = liuChong;
		this.liuHe = liuHe;
		this.youHun = youHun;
		this.guiHun = guiHun;
	}

	/** The line at position 0 (bottom) to 5 (top), or null for another position. */
	public String line(int pos) {
		// Lets callers loop over positions instead of naming line0..line5. Check for null when pos
		// may be out of range.
		switch (pos) {
		case 0: return line0;
		case 1: return line1;
		case 2: return line2;
		case 3: return line3;
		case 4: return line4;
		case 5: return line5;
		default: return null;
		}
	}
}
