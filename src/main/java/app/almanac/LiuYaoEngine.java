package app.almanac;

import app.net.YaoCodeMapper;

/**
 * The liuyao engine behind the chart screens: the 64-hexagram table, the code remapping (through
 * YaoCodeMapper), the six spirits, the relatives against the palace element and the clash, void
 * and union tests. Lines are strings of relative (2 chars), branch and element; blank table text
 * gives blank results, never an error.
 */
public class LiuYaoEngine {

	/**
	 * The order matters: getSixSpirit counts from a start index through this array and wraps at 6.
	 */
	public static final String[] SIX_SPIRITS = {"青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武"};

	/**
	 * Indexed by line position, bottom first; describeMovingLines prefixes each moving line with
	 * its name.
	 */
	public static final String[] LINE_NAMES = {"初", "二", "三", "四", "五", "上"};

	/** The 64 hexagrams, shared with YongtiForm. */
	public static final Hexagram[] HEXAGRAMS = {
			new Hexagram("", "", "111111", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", 1, "", 0, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", -1, "", 0, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 4, "", 0, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", 4, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", -1, "", 0, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 3, "", 1, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 3, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", 2, "", 0, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", -1, "", 0, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 3, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", 3, "", 2, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", 0, "", -1, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", 0, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 3, "", 1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", 3, "", 1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 3, "", 1, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 3, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 4, "", 2, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 4, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", 2, "", 1, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", 2, "", 1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 2, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 4, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", 4, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 4, "", 2, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 4, "", -1, "", 0, 0, 0, 1),
			new Hexagram("", "", "222222", 5, 2, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 0, 3, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 1, 4, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 1, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", -1, "", -1, "", 1, 0, 0, 0),
			new Hexagram("", "", "", 4, 1, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 0, 0),
			new Hexagram("", "", "", 3, 0, "",
					"", "", "", "",
					"", 1, "", -1, "", 0, 0, 1, 0),
			new Hexagram("", "", "", 2, 5, "",
					"", "", "", "",
					"", -1, "", -1, "", 0, 0, 0, 1)};

	public LiuYaoEngine() {
	}

	/** The original hexagram's key ('3' to '1', '0' to '2'), or null for a code that is not six lines of 0 to 3. */
	public String remapCodeForward(String yaoCode) {
		// The code is checked before mapping, so YaoCodeMapper never sees null or a wrong length.
		if (!isYaoCode(yaoCode)) {
			return null;
		}
		return new YaoCodeMapper().mapYaoCode(yaoCode);
	}

	/** The changed hexagram's key (the moving lines '0' and '3' flipped), or null for an invalid code. */
	public String remapCodeBackward(String yaoCode) {
		if (!isYaoCode(yaoCode)) {
			return null;
		}
		YaoCodeMapper mapper = new YaoCodeMapper();
		String key = "";
		// Only the moving lines '0' and '3' go through mapChangingLine; the static lines '1' and
		// '2' are copied as they are.
		for (int i = 0; i < 6; i++) {
			String c = yaoCode.substring(i, i + 1);
			key += c.equals("0") || c.equals("3") ? mapper.mapChangingLine(c) : c;
		}
		return key;
	}

	public static boolean isYaoCode(String yaoCode) {
		return yaoCode != null && yaoCode.matches("[0-3]{6}");
	}

	/** Looks a hexagram up by its key (the remap output); null when no entry has that key. */
	public Hexagram findHexagramByKey(String key) {
		// The first entry whose key is exactly equal wins, so a duplicate key hides any later
		// entry with the same key.
		if (key == null || key.length() != 6) {
			return null;
		}
		for (int i = 0; i < HEXAGRAMS.length; i++) {
			if (HEXAGRAMS[i].key.equals(key)) {
				return HEXAGRAMS[i];
			}
		}
		return null;
	}

	/** The part of s from begin to end, or "" when s is too short (blank table text). */
	public static String part(String s, int begin, int end) {
		// Only end is guarded, so begin must lie within 0..end. For example, part("妻财子水", 2, 3)
		// gives "子".
		if (s == null || s.length() < end) {
			return "";
		}
		return s.substring(begin, end);
	}

	/** The element of a palace ("乾宫", "坎水", ...), or null when the palace text names none. */
	public static String palaceElement(String palace) {
		if (palace == null) {
			return null;
		}
		// The first character that is an element or a trigram name decides. "坎水" yields 水 through
		// 坎 at index 0, and "乾宫" yields 金.
		for (int i = 0; i < palace.length(); i++) {
			String c = palace.substring(i, i + 1);
			if ("金木水火土".contains(c)) {
				return c;
			}
			if (c.equals("乾") || c.equals("兑")) {
				return "金";
			}
			if (c.equals("离")) {
				return "火";
			}
			if (c.equals("震") || c.equals("巽")) {
				return "木";
			}
			if (c.equals("坎")) {
				return "水";
			}
			if (c.equals("艮") || c.equals("坤")) {
				return "土";
			}
		}
		return null;
	}

	/** The element the given one generates (木 to 火 to 土 to 金 to 水 to 木). */
	public static String generates(String element) {
		// Steps one place along the five-element cycle: 金 is at 3, (3+1)%5 = 4 gives 水, and 水
		// wraps round to 木. A null element throws; an unknown one gives null.
		int i = "木火土金水".indexOf(element);
		return i < 0 ? null : "木火土金水".substring((i + 1) % 5, (i + 1) % 5 + 1);
	}

	/** The element the given one controls (木 to 土 to 水 to 火 to 金 to 木). */
	public static String controls(String element) {
		// Two steps along: 木 (0) gives 土 (2), and 金 (3) gives (3+2)%5 = 0, which is 木.
		int i = "木火土金水".indexOf(element);
		return i < 0 ? null : "木火土金水".substring((i + 2) % 5, (i + 2) % 5 + 1);
	}

	/** The relative of a line of the given element in a palace of the given element, or "". */
	public static String relative(String palaceElement, String lineElement) {
		// An element outside the five gives "" rather than a relative.
		if (palaceElement == null || lineElement == null || "木火土金水".indexOf(lineElement) < 0) {
			return "";
		}
		// The tests run in this order, and 官鬼 is whatever is left. With palace 金, a 木 line is 妻财;
		// a 火 line matches none of the tests, so it is 官鬼.
		if (palaceElement.equals(lineElement)) {
			return "兄弟";
		}
		if (lineElement.equals(generates(palaceElement))) {
			return "子孙";
		}
		if (palaceElement.equals(generates(lineElement))) {
			return "父母";
		}
		if (lineElement.equals(controls(palaceElement))) {
			return "妻财";
		}
		return "官鬼";
	}

	/** A changed line told against the original palace: its relative, then its branch and element. */
	public static String composeWithSuffix(String thisPalace, String toLine) {
		// The branch is character 2 of the changed line, and its element is looked up again rather
		// than taken from the line text.
		String branch = part(toLine, 2, 3);
		String element = GanZhiUtil.getWuxing(branch);
		// The suffix keeps branch and element as written; a line of two characters or fewer has
		// none.
		String suffix = toLine != null && toLine.length() > 2 ? toLine.substring(2) : "";
		return relative(palaceElement(thisPalace), element) + suffix;
	}

	/** True when the changed hexagram's palace element controls the original's (化回头克). */
	public static boolean isControlledBack(String thisPalace, String toPalace) {
		String thisElement = palaceElement(thisPalace);
		String toElement = palaceElement(toPalace);
		// For example, original 金 and changed 火: controls(火) is 金, so the result is true.
		return thisElement != null && toElement != null && thisElement.equals(controls(toElement));
	}

	/** "X持世" for the relative holding the 世 line, or "" when the line text is blank. */
	public static String getKinDescription(String shiLine) {
		// The first two characters of a line are its relative.
		String kin = part(shiLine, 0, 2);
		return kin.length() == 0 ? "" : kin + "持世";
	}

	/** 世空 / 应空 when the line's branch is one of the void branches, else null. */
	public static String describeVoid(String line, String xunKong, boolean isShi) {
		String branch = part(line, 2, 3);
		// xunKong is matched with contains, so any string holding the branch character counts as
		// void.
		if (branch.length() == 0 || xunKong == null || !xunKong.contains(branch)) {
			return null;
		}
		return (isShi ? "世爻" : "应爻") + branch + "旬空";
	}

	/** For each moving line ('0' or '3'): its relative changing into the changed line's relative. */
	public static String describeMovingLines(String yaoCode, String t0, String t1, String t2, String t3, String t4, String t5,
			String c0, String c1, String c2, String c3, String c4, String c5) {
		String[] from = {t0, t1, t2, t3, t4, t5};
		String[] to = {c0, c1, c2, c3, c4, c5};
		String text = "";
		// The loop stops early for codes shorter than six, and a null code gives "".
		for (int i = 0; i < 6 && yaoCode != null && i < yaoCode.length(); i++) {
			char c = yaoCode.charAt(i);
			if (c == '0' || c == '3') {
				if (text.length() > 0) {
					text += "；";
				}
				// Entries are joined by "；". For example, a moving bottom line with from "妻财" and
				// to "官鬼" gives "初爻妻财动化官鬼".
				text += LINE_NAMES[i] + "爻" + from[i] + "动化" + to[i];
			}
		}
		return text;
	}

	/** The 世 and 应 branches clashed or combined by the month and day branches; "" if none. */
	public static String describeUnions(String shiBranch, String yingBranch, String monthBranch, String dayBranch) {
		String[] who = {"世", "应"};
		String[] line = {shiBranch, yingBranch};
		String[] when = {"月", "日"};
		String[] by = {monthBranch, dayBranch};
		String text = "";
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				if (line[i] == null || by[j] == null) {
					continue;
				}
				String mark = null;
				// A clash is tested before a combination, so each pair gets at most one mark.
				if (GanZhiUtil.isClash(line[i], by[j])) {
					mark = "冲";
				} else if (GanZhiUtil.isCombine(line[i], by[j])) {
					mark = "合";
				}
				if (mark != null) {
					// The order is 世 against month, 世 against day, 应 against month, 应 against day,
					// joined by "，"; for example "世爻逢月冲，应爻逢日合".
					text += (text.length() > 0 ? "，" : "") + who[i] + "爻逢" + when[j] + mark;
				}
			}
		}
		return text;
	}

	/** The judgement text of a hexagram; the tree holds none, so null. */
	public String findJudgment(String name) {
		// Returns null for every name, so callers must treat a missing judgement as the normal
		// case.
		return null;
	}

	/** The six spirit of a line (0 bottom to 5 top) for the day stem; "" for an unknown stem. */
	public String getSixSpirit(String dayStem, int line) {
		int start;
		// The ten stems fall on six start points: 甲乙, 丙丁, 戊, 己, 庚辛 and 壬癸.
		if ("甲".equals(dayStem) || "乙".equals(dayStem)) {
			start = 0;
		} else if ("丙".equals(dayStem) || "丁".equals(dayStem)) {
			start = 1;
		} else if ("戊".equals(dayStem)) {
			start = 2;
		} else if ("己".equals(dayStem)) {
			start = 3;
		} else if ("庚".equals(dayStem) || "辛".equals(dayStem)) {
			start = 4;
		} else if ("壬".equals(dayStem) || "癸".equals(dayStem)) {
			start = 5;
		} else {
			return "";
		}
		return SIX_SPIRITS[(start + line) % 6];
	}
	/** Trigrams by their lines bottom first, with the na jia stems of the inner and the outer place. */
	public static final String[] TRIGRAM_KEYS = {"111", "112", "121", "122", "211", "212", "221", "222"};
	/**
	 * Index i of both stem arrays belongs to TRIGRAM_KEYS[i]; the inner and outer lists differ
	 * only for 111 and 222.
	 */
	public static final String[] INNER_STEMS = {"甲", "丁", "己", "庚", "辛", "戊", "丙", "乙"};
	public static final String[] OUTER_STEMS = {"壬", "丁", "己", "庚", "辛", "戊", "丙", "癸"};

	/** The na jia stem of line pos (0 bottom to 5 top) of the hexagram with the given key, or "". */
	public static String naJiaStem(String key, int pos) {
		if (key == null || key.length() != 6 || pos < 0 || pos > 5) {
			return "";
		}
		String trigram = pos < 3 ? key.substring(0, 3) : key.substring(3, 6);
		for (int i = 0; i < 8; i++) {
			if (TRIGRAM_KEYS[i].equals(trigram)) {
				return pos < 3 ? INNER_STEMS[i] : OUTER_STEMS[i];
			}
		}
		// A raw code with moving lines '0' or '3' matches no trigram, so pass the remapped key.
		return "";
	}

	/** The 卦身 branch: counted from 子 up to the 世 line when it is yang, from 午 when it is yin; "" if unknown. */
	public static String guaShenBranch(String key, int shiIndex) {
		if (key == null || key.length() != 6 || shiIndex < 0 || shiIndex > 5) {
			return "";
		}
		// Any character other than '1' counts as yin. For example, 世 at 2 on a yang line gives
		// index 2 of earthlyBranches, and on a yin line index 8.
		int start = key.charAt(shiIndex) == '1' ? 0 : 6;
		return GanZhiUtil.earthlyBranches[start + shiIndex];
	}
}
