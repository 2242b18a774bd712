/*
 * Draws a six-line chart for the reading held in static AppFlags fields and lets the user collect,
 * edit, delete, share and copy it. onCreate derives two hexagram keys from yaoCode, picks a layout
 * and then binds the sections in a fixed order. bindQuestionInfo runs first and fills the pillars,
 * lunar date, stemChar and xunKong, which bindThisGua, bindToGua, lineMarks, bindExplanations and
 * shareText read afterwards. Nearly every mark and text block is gated by a SharedPreferences
 * option. A delay thread starts once storage access is there, and message 222 on the handler
 * writes the casting history; finishing clears the opener flags in AppFlags.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.almanac.AppFlags;
import app.almanac.LiuYaoEngine;
import app.almanac.DayInfo;
import app.almanac.GanZhiUtil;
import app.almanac.Hexagram;
import app.almanac.LiuYaoChoiceListener;
import app.almanac.LunarConverter;
import app.almanac.LunarDateCalc;
import app.almanac.ShowLiuYaoActionOneListener;
import app.almanac.ShowLiuYaoActionTwoListener;
import app.almanac.ShowLiuYaoConfirmListener;
import app.almanac.ShowLiuYaoDelayThread;
import app.almanac.ShowLiuYaoDismissBListener;
import app.almanac.ShowLiuYaoDismissListener;
import app.almanac.ShowLiuYaoNoteToggleListener;
import app.almanac.ShowLiuYaoPermissionListener;
import app.almanac.ShowLiuYaoPopupListener;
import app.almanac.ShowLiuYaoSettingsListener;
import app.almanac.StemBranchTable;
import app.listener.FontAdjustPopup;
import app.net.AppState;
import app.net.HistoryDatabase;
import app.net.CollectionDatabase;
import app.net.NoteEditDialog;
import app.net.ResultCallback;
import app.net.SettingsPrefs;
import app.net.StoragePaths;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart of the reading held in AppFlags (question, note, yaoCode, year..minute), as the
 * collection list, the network collection, the casting history, a practice case and the main
 * screen leave it. LiuYaoShow is its reduced twin; this one also follows the SetForm options,
 * collects, edits and deletes the reading, shares it, opens YongtiForm and writes the casting
 * history.
 */
public class ShowLiuYaoForm extends Activity {

	/**
	 * Labels of the share dialog; their order matches selectedItems and the parts array in
	 * shareText.
	 */
	public static final String[] SHARE_PARTS = {"卦名", "时间", "四柱", "占问"};

	public Hexagram thisGua = null;
	public Hexagram toGua = null;
	/**
	 * Set by bindQuestionInfo and empty when the day pillar is blank; lineMarks tests branches
	 * against it.
	 */
	public String xunKong = "";
	/**
	 * First character of the day pillar; it feeds the six spirits and the stem-based shen sha.
	 */
	public String stemChar = "";
	public Drawable yinYaoDrawable = null;
	public Drawable yangYaoDrawable = null;
	public SharedPreferences prefs = null;

	/** Opened from a row of the local collection (GuaListActivity): the row can be edited and deleted. */
	public boolean fromList = false;
	/**
	 * Comes from AppFlags.selectedId; delete and edit use it only when fromList is true.
	 */
	public int rowId = 0;

	public boolean noteShown = false;
	public View noteView = null;
	public TextView noteToggle = null;
	public TextView questionTv = null;
	public TextView noteTv = null;

	/**
	 * One tick per SHARE_PARTS entry, read by shareText.
	 */
	public boolean[] selectedItems = new boolean[SHARE_PARTS.length];
	public List<String> missingPermissions = new ArrayList<String>();
	/**
	 * The runtime permissions checked below API 30.
	 */
	public String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	public Thread delayThread = null;
	public NoteEditDialog noteDialog = new NoteEditDialog();

	public FontAdjustPopup fontPopup = null;
	public float defaultFontSize = 14f;
	/**
	 * Current chart text size in sp; the popup buttons keep it between 10 and 30.
	 */
	public float fontSize = 14f;

	/**
	 * Bound to the main looper, so writeHistory runs on the UI thread no matter which thread posts
	 * 222.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 222) {
				writeHistory();
			}
		}
	};

	public View.OnClickListener popupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pp_bottom_adjust_font_add) {
				// Steps of 2 sp capped at 30, e.g. 28 goes to 30 and 30 stays at 30.
				fontSize = Math.min(fontSize + 2, 30);
			} else if (v.getId() == R.id.pp_bottom_adjust_font_sub) {
				// Floor of 10, e.g. 11 would give 9 and is held at 10.
				fontSize = Math.max(fontSize - 2, 10);
			} else if (v.getId() == R.id.pp_bottom_adjust_font_reset) {
				fontSize = defaultFontSize;
			}
			// Each press reapplies the size to every text view under the chart layout.
			applyFontSize(findViewById(R.id.show_liuyao_chart_ll));
		}
	};

	public static void onActionOneClicked(ShowLiuYaoForm form) {
		// By name: ArticInput rests on the articles part, and the chart must not wait for it.
		Intent intent = new Intent().setClassName(form, "com.example.mls.mdsliuyao.artic.ArticInput");
		// b_share marks the start as a share, and ly_str carries only the parts ticked in the
		// share dialog.
		intent.putExtra("b_share", true);
		intent.putExtra("ly_str", form.shareText());
		form.startActivity(intent);
	}

	public static void onActionTwoClicked(ShowLiuYaoForm form) {
		ClipboardManager cm = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the same text the share button would send.
		cm.setPrimaryClip(ClipData.newPlainText("liuyao", form.shareText()));
		Toast.makeText(form, "已复制", Toast.LENGTH_SHORT).show();
	}

	/** Deletes the collected row this chart was opened from; the list drops it (AppState code 8). */
	public void confirm() {
		CollectionDatabase db = new CollectionDatabase(this, CollectionDatabase.currentDbName);
		// count is the number of rows deleted; zero leaves the screen open with a failure toast.
		int count = db.deleteById(rowId);
		db.close();
		if (count > 0) {
			// Code 8 is left for the list to read after this screen finishes.
			AppState.resultCode = 8;
			finish();
		} else {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void dismissForm() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
		yinYaoDrawable = getResources().getDrawable(R.drawable.yinyao);
		yangYaoDrawable = getResources().getDrawable(R.drawable.yangyao);

		// Only a reading opened from a local collection row counts as editable; a network
		// collection reading does not, even when editable is set.
		fromList = AppFlags.editable && !AppFlags.netFlag;
		rowId = AppFlags.selectedId;

		LiuYaoEngine bazi = new LiuYaoEngine();
		// Both keys come from the same yaoCode: one for the primary hexagram and one for the
		// changed one.
		String thisKey = bazi.remapCodeForward(AppFlags.yaoCode);
		String toKey = bazi.remapCodeBackward(AppFlags.yaoCode);
		thisGua = bazi.findHexagramByKey(thisKey);
		toGua = bazi.findHexagramByKey(toKey);
		// An unknown key ends the screen before any layout is set, so none of the bind methods
		// run.
		if (thisGua == null || toGua == null) {
			Toast.makeText(this, "输入数据有误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		boolean isStatic = AppFlags.isStaticGua();
		// A moving reading always shows the changed hexagram; a static one shows it unless
		// ly_hidestatictogua is on, in which case it gets the static layout and bindToGua is
		// skipped.
		boolean showTo = !isStatic || !prefs.getBoolean("ly_hidestatictogua", false);
		setContentView(showTo ? R.layout.activity_show_liu_yao_form : R.layout.activity_show_static_liu_yao_form);

		bindQuestionInfo();
		bindThisGua();
		if (showTo) {
			// The changed hexagram's line images are hidden only for a static reading with
			// ly_hidestatictoyao on.
			bindToGua(isStatic && prefs.getBoolean("ly_hidestatictoyao", false));
		}
		bindExplanations();
		bindActions();

		// True means access is missing, so the delay thread waits for the grant in
		// onRequestPermissionsResult; with access already granted it starts at once.
		if (checkStoragePermission()) {
			askStoragePermission();
		} else {
			startDelay();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isFinishing is false when the activity is destroyed for a configuration change, so the
		// flags are kept for the recreated screen.
		if (isFinishing()) {
			// The openers set these before each start; cleared so a later opener that does not
			// set them (a practice case, a new cast) is not taken for a collected row.
			AppFlags.editable = false;
			AppFlags.netFlag = false;
			AppFlags.loadPending = false;
		}
	}

	public final void startDelay() {
		delayThread = new ShowLiuYaoDelayThread(this);
		delayThread.start();
	}

	/** True when storage access is still missing (all-files access from API 30, the runtime permissions before). */
	public final boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= 30) {
			// From API 30 only all-files access counts, and missingPermissions is left as it was.
			return !Environment.isExternalStorageManager();
		}
		// Rebuilt on every check so it lists exactly the permissions still denied.
		missingPermissions.clear();
		for (String p : storagePermissions) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(p);
			}
		}
		return missingPermissions.size() > 0;
	}

	public final void askStoragePermission() {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("请开启权限：")
				.setMessage("存储权限\n\n以保存排盘记录和收藏");
		if (Build.VERSION.SDK_INT >= 30) {
			b.setPositiveButton("立即开启", new ShowLiuYaoSettingsListener(this))
					.setNegativeButton("取消", new ShowLiuYaoDismissBListener(this));
		} else {
			b.setPositiveButton("立即开启", new ShowLiuYaoPermissionListener(this))
					.setNegativeButton("取消", new ShowLiuYaoDismissListener(this));
		}
		b.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 321 is handled here; if access is still missing a toast shows and the
		// delay thread is not started.
		if (requestCode == 321) {
			if (checkStoragePermission()) {
				Toast.makeText(this, "未获得存储权限", Toast.LENGTH_SHORT).show();
			} else {
				startDelay();
			}
		}
	}

	public final void bindQuestionInfo() {
		// The pillars of an earlier reading are not kept: they stay blank when LunarDateCalc
		// cannot compute them (its base date is blank in the tree), and so do the void branches,
		// the shen sha and the six spirits that rest on them.
		AppFlags.yearPillar = "";
		AppFlags.monthPillar = "";
		AppFlags.dayPillar = "";
		AppFlags.hourPillar = "";
		LunarDateCalc calc = new LunarDateCalc(AppFlags.year, AppFlags.month, AppFlags.day, AppFlags.hour,
				AppFlags.minute, 1);
		if (calc.computeLunarDate()) {
			AppFlags.yearPillar = calc.yearPillar;
			AppFlags.monthPillar = calc.monthPillar;
			AppFlags.dayPillar = calc.dayPillar;
			AppFlags.hourPillar = calc.hourPillar;
		}
		// The same reset for the lunar date; a null from convertSolar leaves the year as "" and
		// the month and day as 0.
		AppFlags.lunarYear = "";
		AppFlags.lunarMonth = 0;
		AppFlags.lunarDay = 0;
		DayInfo info = LunarConverter.convertSolar(AppFlags.year, AppFlags.month, AppFlags.day);
		if (info != null) {
			AppFlags.lunarYear = "" + info.lunarYear;
			AppFlags.lunarMonth = info.lunarMonth;
			AppFlags.lunarDay = info.lunarDay;
		}

		questionTv = (TextView) findViewById(R.id.yao_qustion_for_tv);
		questionTv.setText(AppFlags.question);
		noteTv = (TextView) findViewById(R.id.yao_qustion_for_note_tv);
		noteTv.setText(AppFlags.note);
		noteView = findViewById(R.id.yao_qustion_for_note_ll);
		// The note starts hidden; the toggle listener controls it from here on.
		noteView.setVisibility(View.GONE);
		noteToggle = (TextView) findViewById(R.id.show_liuyao_note_toggle_tv);
		noteToggle.setOnClickListener(new ShowLiuYaoNoteToggleListener(this));

		((TextView) findViewById(R.id.yao_qustion_time_tv)).setText(AppFlags.year + "-" + AppFlags.month + "-"
				+ AppFlags.day + " " + AppFlags.hour + ":" + (AppFlags.minute < 10 ? "0" : "") + AppFlags.minute
				+ "  " + AppFlags.lunarYear + " " + AppFlags.lunarMonth + "/" + AppFlags.lunarDay + " " + AppFlags.hourPillar);

		// From a two-character day pillar this takes the stem, and dayBranch below takes the
		// branch.
		stemChar = LiuYaoEngine.part(AppFlags.dayPillar, 0, 1);
		// The lookup runs only for a full two-character pillar, and a null result becomes "", so
		// later contains() tests never see null.
		xunKong = AppFlags.dayPillar.length() == 2 ? GanZhiUtil.getNaYin(AppFlags.dayPillar) : "";
		if (xunKong == null) {
			xunKong = "";
		}
		((TextView) findViewById(R.id.liuyao_year_key_tv)).setText(AppFlags.yearPillar);
		((TextView) findViewById(R.id.liuyao_month_key_tv)).setText(" " + AppFlags.monthPillar + " ");
		((TextView) findViewById(R.id.liuyao_day_key_tv)).setText(" " + AppFlags.dayPillar + " ");
		((TextView) findViewById(R.id.liuyao_xk_tv)).setText(xunKong);

		TextView ssTv = (TextView) findViewById(R.id.liuyao_ss_tv);
		String dayBranch = LiuYaoEngine.part(AppFlags.dayPillar, 1, 2);
		// The shen sha line is on by default; each entry is looked up from the day branch or the
		// day stem.
		if (prefs.getBoolean("ly_shensha", true)) {
			ssTv.setText(ToastUtil.yiMa(dayBranch) + " " + ToastUtil.taoHua(dayBranch) + " " + ToastUtil.guiRen(stemChar)
					+ " " + ToastUtil.luShen(stemChar) + " " + ToastUtil.yangRen(stemChar) + " " + ToastUtil.huaGai(dayBranch)
					+ " " + ToastUtil.jieSha(dayBranch) + " " + ToastUtil.mouXing(dayBranch));
			ssTv.setVisibility(View.VISIBLE);
		} else {
			ssTv.setVisibility(View.GONE);
		}
	}

	/** The line views by position, bottom line first. */
	public static final int[] LIUSHEN_IDS = {R.id.liuyao_liushen0_tv, R.id.liuyao_liushen1_tv, R.id.liuyao_liushen2_tv, R.id.liuyao_liushen3_tv, R.id.liuyao_liushen4_tv, R.id.liuyao_liushen5_tv};
	public static final int[] THISLIUQIN_IDS = {R.id.liuyao_thisliuqin0_tv, R.id.liuyao_thisliuqin1_tv, R.id.liuyao_thisliuqin2_tv, R.id.liuyao_thisliuqin3_tv, R.id.liuyao_thisliuqin4_tv, R.id.liuyao_thisliuqin5_tv};
	public static final int[] THISYAO_IDS = {R.id.liuyao_thisyao0_iv, R.id.liuyao_thisyao1_iv, R.id.liuyao_thisyao2_iv, R.id.liuyao_thisyao3_iv, R.id.liuyao_thisyao4_iv, R.id.liuyao_thisyao5_iv};
	public static final int[] SHIYING_IDS = {R.id.liuyao_shiying0_tv, R.id.liuyao_shiying1_tv, R.id.liuyao_shiying2_tv, R.id.liuyao_shiying3_tv, R.id.liuyao_shiying4_tv, R.id.liuyao_shiying5_tv};
	public static final int[] FUSHEN_IDS = {R.id.liuyao_fushen0_tv, R.id.liuyao_fushen1_tv, R.id.liuyao_fushen2_tv, R.id.liuyao_fushen3_tv, R.id.liuyao_fushen4_tv, R.id.liuyao_fushen5_tv};
	public static final int[] FULIUQIN_IDS = {R.id.liuyao_fuliuqin0_tv, R.id.liuyao_fuliuqin1_tv, R.id.liuyao_fuliuqin2_tv, R.id.liuyao_fuliuqin3_tv, R.id.liuyao_fuliuqin4_tv, R.id.liuyao_fuliuqin5_tv};
	public static final int[] TOLIUQIN_IDS = {R.id.liuyao_toliuqin0_tv, R.id.liuyao_toliuqin1_tv, R.id.liuyao_toliuqin2_tv, R.id.liuyao_toliuqin3_tv, R.id.liuyao_toliuqin4_tv, R.id.liuyao_toliuqin5_tv};
	public static final int[] ARRAW_IDS = {R.id.liuyao_arraw0_tv, R.id.liuyao_arraw1_tv, R.id.liuyao_arraw2_tv, R.id.liuyao_arraw3_tv, R.id.liuyao_arraw4_tv, R.id.liuyao_arraw5_tv};
	public static final int[] TOYAO_IDS = {R.id.liuyao_toyao0_iv, R.id.liuyao_toyao1_iv, R.id.liuyao_toyao2_iv, R.id.liuyao_toyao3_iv, R.id.liuyao_toyao4_iv, R.id.liuyao_toyao5_iv};

	/**
	 * Returns the view for line pos (0 at the bottom to 5 at the top) from one of the id tables.
	 */
	public final TextView text(int[] ids, int pos) {
		return (TextView) findViewById(ids[pos]);
	}

	public final ImageView image(int[] ids, int pos) {
		return (ImageView) findViewById(ids[pos]);
	}

	public final void bindThisGua() {
		LiuYaoEngine bazi = new LiuYaoEngine();
		String name = thisGua.palace + thisGua.name;
		String guaShen = LiuYaoEngine.guaShenBranch(thisGua.key, thisGua.shiIndex);
		boolean guaShenOn = prefs.getBoolean("ly_guashen", true);
		// guashenyy chooses where 卦身 shows: 2 appends it to the title, and 1 marks the matching
		// line with 身 below. Both need ly_guashen, which defaults to on.
		if (guaShenOn && prefs.getInt("guashenyy", 1) == 2) {
			name += " 卦身" + guaShen;
		}
		((TextView) findViewById(R.id.liuyao_thisguaname_tv)).setText(name);
		((TextView) findViewById(R.id.thisgua_tz_tv)).setText(kindOf(thisGua));

		for (int i = 0; i < 6; i++) {
			String line = thisGua.line(i);
			text(LIUSHEN_IDS, i).setText(bazi.getSixSpirit(stemChar, i));
			String shown = line;
			// Optional stem prefix, taken from the hexagram key and the line position.
			if (prefs.getBoolean("ly_nagan", false)) {
				shown = LiuYaoEngine.naJiaStem(thisGua.key, i) + shown;
			}
			String marks = lineMarks(line, prefs.getBoolean("showyaozhishierzs", false));
			// The branch part of the line is compared with the gua shen branch.
			if (guaShenOn && prefs.getInt("guashenyy", 1) == 1 && guaShen.equals(LiuYaoEngine.part(line, 2, 3))) {
				marks += "身";
			}
			// Marks go in brackets after the line, e.g. marks 空月破 give text(空月破); a line with no
			// marks gets no brackets.
			text(THISLIUQIN_IDS, i).setText(marks.length() > 0 ? shown + "(" + marks + ")" : shown);
			// A key character of '1' draws a yang line; any other character draws a yin line.
			image(THISYAO_IDS, i).setImageDrawable(thisGua.key.charAt(i) == '1' ? yangYaoDrawable : yinYaoDrawable);
			text(SHIYING_IDS, i).setText(i == thisGua.shiIndex ? "" : i == thisGua.yingIndex ? "" : "");
			text(FUSHEN_IDS, i).setText("");
			// Hidden spirits appear only at their two stored positions.
			text(FULIUQIN_IDS, i).setText(i == thisGua.fuShenPos0 ? thisGua.fuShen0 : i == thisGua.fuShenPos1 ? thisGua.fuShen1 : "");
		}
	}

	public final void bindToGua(boolean hideLines) {
		// The palace prefix is added only when ly_toguagong is on.
		String name = toGua.name;
		if (prefs.getBoolean("ly_toguagong", false)) {
			name = toGua.palace + name;
		}
		((TextView) findViewById(R.id.liuyao_toguaname_tv)).setText(name);
		((TextView) findViewById(R.id.togua_tz_tv)).setText(kindOf(toGua));
		for (int i = 0; i < 6; i++) {
			// Code characters '0' and '3' mark a moving line; every other character is static.
			char c = AppFlags.yaoCode.charAt(i);
			boolean moving = c == '0' || c == '3';
			// Changed lines are composed against the primary hexagram's palace, not the changed
			// hexagram's.
			String toLine = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line(i));
			String marks = "";
			// Only moving lines get marks: first the return relation of the two branches, then the
			// changed line's own marks using the moving-line stage option.
			if (moving) {
				marks = returnMarks(LiuYaoEngine.part(thisGua.line(i), 2, 3), LiuYaoEngine.part(toGua.line(i), 2, 3))
						+ lineMarks(toGua.line(i), prefs.getBoolean("showdongyaozhishierzs", false));
			}
			text(TOLIUQIN_IDS, i).setText(marks.length() > 0 ? toLine + "(" + marks + ")" : toLine);
			text(ARRAW_IDS, i).setText(c == '3' ? "" : c == '0' ? "" : "");
			ImageView yao = image(TOYAO_IDS, i);
			if (hideLines) {
				// INVISIBLE keeps the space the image takes, so the columns stay aligned.
				yao.setVisibility(View.INVISIBLE);
			} else {
				yao.setImageDrawable(toGua.key.charAt(i) == '1' ? yangYaoDrawable : yinYaoDrawable);
			}
		}
	}

	public static String kindOf(Hexagram gua) {
		String kind = "";
		if (gua.liuHe == 1) {
			kind += "";
		}
		if (gua.liuChong == 1) {
			kind += "";
		}
		if (gua.youHun == 1) {
			kind += "";
		}
		if (gua.guiHun == 1) {
			kind += "";
		}
		return kind;
	}

	/** The SetForm marks of a line told by its branch: void, month and day break or union, season and stage. */
	public final String lineMarks(String line, boolean stage) {
		// Month and day branches come from the pillars and are skipped when blank. Marks are
		// joined in a fixed order, e.g. with the void and day-clash options on, a void branch that
		// clashes with the day gives 空日破. Most options default to off.
		String branch = LiuYaoEngine.part(line, 2, 3);
		String month = LiuYaoEngine.part(AppFlags.monthPillar, 1, 2);
		String day = LiuYaoEngine.part(AppFlags.dayPillar, 1, 2);
		if (branch.length() == 0) {
			return "";
		}
		String marks = "";
		if (prefs.getBoolean("labyaozhiKw", false) && xunKong != null && xunKong.contains(branch)) {
			marks += "空";
		}
		if (prefs.getBoolean("showmonthpo", false) && month.length() > 0 && GanZhiUtil.isClash(branch, month)) {
			marks += "月破";
		}
		if (prefs.getBoolean("showdaypo", false) && day.length() > 0 && GanZhiUtil.isClash(branch, day)) {
			marks += "日破";
		}
		if (prefs.getBoolean("showmonthhe", false) && month.length() > 0 && GanZhiUtil.isCombine(branch, month)) {
			marks += "月合";
		}
		if (prefs.getBoolean("showdayhe", false) && day.length() > 0 && GanZhiUtil.isCombine(branch, day)) {
			marks += "日合";
		}
		// The season mark uses the month branch; the stage label, requested by the caller's flag,
		// uses the day branch.
		StemBranchTable table = new StemBranchTable();
		if (prefs.getBoolean("showyaozhiwxzs", false) && month.length() > 0) {
			marks += table.getStageName(month, branch);
		}
		if (stage && day.length() > 0) {
			marks += table.getBranchLabel(day, branch);
		}
		return marks;
	}

	/** 回头生 / 克 / 冲 / 合 of a moving line's branch and its changed branch, as SetForm turns them on. */
	public final String returnMarks(String from, String to) {
		// If either branch is missing there are no marks.
		if (from.length() == 0 || to.length() == 0) {
			return "";
		}
		// Each label needs its own option plus the GanZhiUtil test beside it; several labels can
		// stack, in this order.
		String marks = "";
		if (prefs.getBoolean("showhuitousheng", false) && GanZhiUtil.isBreak(from, to)) {
			marks += "回头生";
		}
		if (prefs.getBoolean("showhuitoukke", false) && GanZhiUtil.isPunishment(from, to)) {
			marks += "回头克";
		}
		if (prefs.getBoolean("showhuitoucong", false) && GanZhiUtil.isClash(from, to)) {
			marks += "回头冲";
		}
		if (prefs.getBoolean("showhuitouhhe", false) && GanZhiUtil.isCombine(from, to)) {
			marks += "回头合";
		}
		return marks;
	}

	public final void bindExplanations() {
		int[] ids = {R.id.liuyao_huake_exp_tv, R.id.liuyao_liuhe_exp_tv, R.id.liuyao_liucong_exp_tv, R.id.liuyao_chishi_exp_tv,
				R.id.liuyao_shikw_exp_tv, R.id.liuyao_yingkw_exp_tv, R.id.liuyao_dongyao_exp_tv, R.id.liuyao_shiying_exp_tv};
		// texts[i] belongs to ids[i]; slots left null are hidden.
		String[] texts = new String[ids.length];
		if (LiuYaoEngine.isControlledBack(thisGua.palace, toGua.palace)) {
			texts[0] = "卦象化回头克：主凶！";
		}
		if (thisGua.liuHe == 1 || toGua.liuHe == 1) {
			texts[1] = "六合卦：主合，利于合作、情感，也主羁绊。";
		}
		if (thisGua.liuChong == 1 || toGua.liuChong == 1) {
			texts[2] = "六冲卦：主散，不利于合作、情感，也主脱离。";
		}
		String shiLine = thisGua.line(thisGua.shiIndex);
		String yingLine = thisGua.line(thisGua.yingIndex);
		// The 世 and 应 lines supply the kin text and the two void texts.
		if (shiLine != null) {
			texts[3] = LiuYaoEngine.getKinDescription(shiLine);
			texts[4] = LiuYaoEngine.describeVoid(shiLine, xunKong, true);
		}
		if (yingLine != null) {
			texts[5] = LiuYaoEngine.describeVoid(yingLine, xunKong, false);
		}
		// The moving-line text is built only for a moving reading, from the first part of each
		// primary line and of each composed changed line.
		if (!AppFlags.isStaticGua()) {
			String[] t = new String[6];
			String[] c = new String[6];
			for (int i = 0; i < 6; i++) {
				t[i] = LiuYaoEngine.part(thisGua.line(i), 0, 1);
				c[i] = LiuYaoEngine.part(LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line(i)), 0, 1);
			}
			texts[6] = LiuYaoEngine.describeMovingLines(AppFlags.yaoCode, t[0], t[1], t[2], t[3], t[4], t[5], c[0], c[1], c[2], c[3], c[4], c[5]);
		}
		// The union text sets the branches of the 世 and 应 lines against the month and day
		// branches.
		texts[7] = LiuYaoEngine.describeUnions(LiuYaoEngine.part(shiLine, 2, 3), LiuYaoEngine.part(yingLine, 2, 3),
				LiuYaoEngine.part(AppFlags.monthPillar, 1, 2), LiuYaoEngine.part(AppFlags.dayPillar, 1, 2));

		// ly_duanyu is on by default; turning it off hides every text block at once.
		boolean duanyu = prefs.getBoolean("ly_duanyu", true);
		for (int i = 0; i < ids.length; i++) {
			TextView tv = (TextView) findViewById(ids[i]);
			// A view shows only with duanyu on and a non-empty text; otherwise it is cleared and
			// set to GONE.
			boolean show = duanyu && texts[i] != null && texts[i].length() > 0;
			tv.setText(show ? texts[i] : "");
			tv.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		// Kept in AppFlags as well as shown; a null lookup is stored as "".
		AppFlags.judgement = new LiuYaoEngine().findJudgment(thisGua.name);
		TextView yaoCiTv = (TextView) findViewById(R.id.liuyao_yaoci_tv);
		if (AppFlags.judgement == null) {
			AppFlags.judgement = "";
		}
		yaoCiTv.setText(AppFlags.judgement);
		yaoCiTv.setVisibility(prefs.getBoolean("ly_hidebottomyc", false) ? View.GONE : View.VISIBLE);
	}

	public final void bindActions() {
		findViewById(R.id.show_liuyao_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissForm();
			}
		});
		findViewById(R.id.show_liuyao_font_tv).setOnClickListener(new ShowLiuYaoPopupListener(this));
		TextView collect = (TextView) findViewById(R.id.show_liuyao_collect_tv);
		// The same button collects a new reading or edits a collected row.
		collect.setText(fromList ? "修改" : "收藏");
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		View delete = findViewById(R.id.show_liuyao_delete_tv);
		// Delete is offered only for a local collection row.
		delete.setVisibility(fromList ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ShowLiuYaoForm.this).setTitle("删除").setMessage("删除这条收藏？")
						.setPositiveButton("删除", new ShowLiuYaoConfirmListener(ShowLiuYaoForm.this))
						.setNegativeButton("取消", null).show();
			}
		});
		findViewById(R.id.show_liuyao_share_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each opening of the dialog starts with all four parts ticked; the dialog then
				// writes later ticks into this same array.
				selectedItems = new boolean[] {true, true, true, true};
				new AlertDialog.Builder(ShowLiuYaoForm.this).setTitle("分享")
						.setMultiChoiceItems(SHARE_PARTS, selectedItems, new LiuYaoChoiceListener(ShowLiuYaoForm.this))
						.setPositiveButton("分享", new ShowLiuYaoActionOneListener(ShowLiuYaoForm.this))
						.setNegativeButton("复制", new ShowLiuYaoActionTwoListener(ShowLiuYaoForm.this)).show();
			}
		});
		findViewById(R.id.show_liuyao_yongti_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowLiuYaoForm.this, YongtiForm.class));
			}
		});
	}

	/** The parts of the reading chosen in the share dialog, one a line. */
	public final String shareText() {
		// Parts follow SHARE_PARTS order. The changed name is added only for a moving reading, and
		// unlike the chart, the minute is not zero-padded.
		String[] parts = {thisGua.name + (AppFlags.isStaticGua() ? "" : " " + toGua.name),
				AppFlags.year + "-" + AppFlags.month + "-" + AppFlags.day + " " + AppFlags.hour + ":" + AppFlags.minute,
				AppFlags.yearPillar + " " + AppFlags.monthPillar + " " + AppFlags.dayPillar + " " + AppFlags.hourPillar,
				AppFlags.question};
		String text = "";
		for (int i = 0; i < parts.length; i++) {
			// Unticked, null or blank parts are dropped and the rest are joined with newlines,
			// e.g. 卦名 and 占问 ticked with a blank question gives only the name line.
			if (selectedItems[i] && parts[i] != null && parts[i].trim().length() > 0) {
				text += (text.length() > 0 ? "\n" : "") + parts[i].trim();
			}
		}
		return text;
	}

	/**
	 * Collects the reading into the chosen collection database, or, for a row opened from the
	 * collection list, edits its title and note (AppState code 9 tells the list).
	 */
	public final void collect() {
		// Nothing is written without storage access; the permission dialog shows instead.
		if (checkStoragePermission()) {
			askStoragePermission();
			return;
		}
		new StoragePaths().ensureDirs();
		if (fromList) {
			AppFlags.inEditMode = true;
			// Edit path: the dialog is prefilled with the current question and note, and
			// submitting rewrites this row's question_for.
			noteDialog.showNoteInput(this, AppFlags.question, AppFlags.note, true, new ResultCallback() {
				@Override
				public void onSubmit(String title, String note, String dbName) {
					AppFlags.inEditMode = false;
					CollectionDatabase db = new CollectionDatabase(ShowLiuYaoForm.this, CollectionDatabase.currentDbName);
					// Title and note share one column joined by "#"; a database that did not open
					// counts as a failure.
					int count = db.isOpen() ? db.updateQuestionFor(title + "#" + note, rowId) : 0;
					db.close();
					if (count > 0) {
						// AppFlags and the views change only after the row has changed, so a
						// failed edit leaves the shown text as it was.
						AppFlags.question = title;
						AppFlags.note = note;
						questionTv.setText(title);
						noteTv.setText(note);
						// Code 9 is left for the list to read.
						AppState.resultCode = 9;
						Toast.makeText(ShowLiuYaoForm.this, "修改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShowLiuYaoForm.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}
		noteDialog.showNoteInput(this, AppFlags.question, AppFlags.note, true, new ResultCallback() {
			@Override
			public void onSubmit(String title, String note, String dbName) {
				// A new collection goes into the database the dialog chose, not into
				// currentDbName.
				CollectionDatabase db = new CollectionDatabase(ShowLiuYaoForm.this, dbName);
				ContentValues values = new ContentValues();
				values.put("question_for", title + "#" + note);
				values.put("question_input", AppFlags.yaoCode);
				values.put("question_thisgua", thisGua.name);
				// A static reading stores "static" in place of a changed name.
				values.put("question_togua", AppFlags.isStaticGua() ? "static" : toGua.name);
				values.put("question_yal_year", AppFlags.year);
				values.put("question_yal_month", AppFlags.month);
				values.put("question_yal_day", AppFlags.day);
				values.put("question_hour", AppFlags.hour);
				values.put("question_munite", AppFlags.minute);
				values.put("qustion_save_time", System.currentTimeMillis());
				long id = db.insertRecord(values);
				db.close();
				// A non-positive id is a failed insert, and the screen keeps the old question and
				// note.
				if (id > 0) {
					AppFlags.question = title;
					AppFlags.note = note;
					questionTv.setText(title);
					noteTv.setText(note);
					Toast.makeText(ShowLiuYaoForm.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShowLiuYaoForm.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Writes the casting history row (pp_history: the question, the getLyParam JSON, the time)
	 * when the history setting is on, unless the reading is a collected one or the newest row
	 * already holds it (a record reopened from the history).
	 */
	public final void writeHistory() {
		// Collected readings, local or network, are never written to the history.
		if (!SettingsPrefs.isStoryPpHistory(this) || AppFlags.editable || AppFlags.netFlag) {
			return;
		}
		String param = AppFlags.getLyParam();
		// An empty param leaves nothing to store.
		if (param.length() == 0) {
			return;
		}
		new StoragePaths().ensureDirs();
		HistoryDatabase history = new HistoryDatabase();
		if (!history.isOpen()) {
			return;
		}
		Cursor c = null;
		try {
			// Only the newest row by h_time is compared, so a reading reopened from the history is
			// not added again right away, but the same reading after a different one is.
			c = history.db.rawQuery("select h_param from " + history.tableName + " order by h_time desc limit 1", null);
			if (c.moveToFirst() && param.equals(c.getString(0))) {
				// Returning here still runs finally, which closes the cursor and the database.
				return;
			}
			ContentValues values = new ContentValues();
			values.put("h_name", AppFlags.question);
			values.put("h_param", param);
			values.put("h_time", System.currentTimeMillis());
			history.db.insert(history.tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			history.close();
		}
	}

	public final void applyFontSize(View view) {
		// Buttons and edit texts are TextView subclasses, so they take the size too; views of
		// other kinds are left alone.
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Recurses into nested groups so the whole subtree is covered.
				applyFontSize(group.getChildAt(i));
			}
		}
	}
}
