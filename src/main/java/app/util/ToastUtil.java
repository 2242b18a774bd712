package app.util;

import android.content.Context;
import android.widget.Toast;

import app.almanac.GanZhiUtil;

import java.security.MessageDigest;

/**
 * The app's toast, its one digest, the check of free text typed into the forms, and the shen-sha
 * lookups of the Liu Yao chart.
 */
public class ToastUtil {

  /** Shows a short toast. */
  public static void show(Context context, String text) {
    // LENGTH_SHORT only; callers get no handle to cancel or replace a toast still on screen.
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * MD5 of the UTF-8 bytes as 32 lower-case hex digits. Passwords and request signatures use it;
   * the local server computes the same digest.
   */
  public static String hash(String text) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes("UTF-8") declares a checked UnsupportedEncodingException and getInstance a
      // NoSuchAlgorithmException; both are rethrown unchecked below so callers need no try.
      byte[] digest = md.digest(text.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        // The & 0xff turns the signed byte into 0..255, and %02x keeps the leading zero, so 16
        // bytes always give 32 digits.
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The check a form runs on a text field before sending or saving it. Returns true when the
   * value is refused, after a toast naming the field. The callers trim and cut the text to its
   * length first, so what is left to refuse is a missing or blank value.
   */
  public static boolean isRefused(Context context, String label, String value) {
    // A value of only spaces counts as missing, as does null.
    if (value == null || value.trim().length() == 0) {
      show(context, label + "不可为空");
      return true;
    }
    return false;
  }

  // Shen sha by the day branch. The branches of one triad (申子辰, 寅午戌, 巳酉丑, 亥卯未) share
  // the same index mod 4, and each is found at a fixed step from the triad's chang sheng branch.

  /** 驿马: the branch that clashes with the triad's chang sheng (申子辰 → 寅). */
  public static String yiMa(String dayBranch) {
    return byTriad("驿马", dayBranch, 6);
  }

  /** 桃花: the mu yu branch of the triad (申子辰 → 酉). */
  public static String taoHua(String dayBranch) {
    return byTriad("桃花", dayBranch, 1);
  }

  /** 华盖: the tomb of the triad (申子辰 → 辰). */
  public static String huaGai(String dayBranch) {
    return byTriad("华盖", dayBranch, 8);
  }

  /** 劫煞: the jue branch of the triad (申子辰 → 巳). */
  public static String jieSha(String dayBranch) {
    return byTriad("劫煞", dayBranch, 9);
  }

  /** 谋星: the guan dai branch of the triad (申子辰 → 戌). */
  public static String mouXing(String dayBranch) {
    return byTriad("谋星", dayBranch, 2);
  }

  // Shen sha by the day stem, as branch indexes into GanZhiUtil.earthlyBranches, stems 甲..癸.
  private static final int[] LU = {2, 3, 5, 6, 5, 6, 8, 9, 11, 0};
  private static final int[][] GUI = {
      {1, 7}, {0, 8}, {11, 9}, {11, 9}, {1, 7}, {0, 8}, {1, 7}, {6, 2}, {3, 5}, {3, 5}};

  /** 贵人: 甲戊庚 丑未, 乙己 子申, 丙丁 亥酉, 辛 午寅, 壬癸 卯巳. */
  public static String guiRen(String dayStem) {
    int s = stemIndex(dayStem);
    // An unknown stem gives "", so a caller joining several labels just skips it.
    if (s < 0) return "";
    return label("贵人", branch(GUI[s][0]) + branch(GUI[s][1]));
  }

  /** 禄神: the branch where the stem is at its lin guan (甲 寅, 丙戊 巳, 壬 亥, 癸 子). */
  public static String luShen(String dayStem) {
    int s = stemIndex(dayStem);
    if (s < 0) return "";
    return label("禄神", branch(LU[s]));
  }

  /** 羊刃: the branch after the lu shen (甲 卯, 丙戊 午, 壬 子, 癸 丑). */
  public static String yangRen(String dayStem) {
    int s = stemIndex(dayStem);
    if (s < 0) return "";
    // The % 12 wraps the last branch to the first: LU 11 (壬) gives 0.
    return label("羊刃", branch((LU[s] + 1) % 12));
  }

  private static String byTriad(String name, String dayBranch, int step) {
    int b = GanZhiUtil.indexOfBranch(dayBranch);
    if (b < 0) return "";
    // Java % keeps the sign, so the outer +12 and % 12 are needed: for b % 4 == 3 the inner value
    // is -1 and this yields 11. Other residues 0, 1, 2 give 8, 5, 2.
    int changSheng = ((8 - 3 * (b % 4)) % 12 + 12) % 12;
    return label(name, branch((changSheng + step) % 12));
  }

  private static int stemIndex(String stem) {
    for (int i = 0; i < GanZhiUtil.heavenlyStems.length; i++) {
      if (GanZhiUtil.heavenlyStems[i].equals(stem)) return i;
    }
    return -1;
  }

  private static String branch(int index) {
    return GanZhiUtil.earthlyBranches[index];
  }

  private static String label(String name, String branches) {
    // The trailing space separates labels when several are concatenated into one line.
    return name + "-" + branches + " ";
  }
}
