/*
 * Builds a six-line divination chart from the shared AppFlags state and shows it. AppFlags.yaoCode
 * is mapped by LiuYaoEngine to a primary and a changed Hexagram, and AppFlags.isStaticGua() picks
 * a layout with or without the changed side. Order matters in onCreate: initThisGuaViews looks up
 * the views that the later steps write to. bindQuestionInfo then sets stemChar and xunKong, and
 * bindThisGua reads stemChar and sets shiBranch, yingBranch and the shiYing*Seen flags, all of
 * which onCreate reads afterwards. The static returnResult closes the screen and hands the
 * hexagram names back to the caller with result code 2.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;
import app.almanac.DayInfo;
import app.almanac.GanZhiUtil;
import app.almanac.Hexagram;
import app.almanac.LiuYaoEngine;
import app.almanac.LunarConverter;
import app.almanac.LunarDateCalc;
import app.garrovia.BackClickListener;
import app.garrovia.OkClickListener;
import app.util.ToastUtil;
import com.example.mls.mdsliuyao.R;

/**
 * The digit suffix 0-5 on the per-line view and string fields matches the character index in a
 * Hexagram key and its lineN field, so view N always shows line N.
 */
public class LiuYaoShow extends Activity {
	public TextView questionTv = null;
	public TextView ssTv = null;
	public TextView questionTimeTv = null;
	public TextView yearKeyTv = null;
	public TextView monthKeyTv = null;
	public TextView dayKeyTv = null;
	public TextView xkTv = null;
	// 本卦六神
	public TextView thisLiushen5Tv = null;
	public TextView thisLiushen4Tv = null;
	public TextView thisLiushen3Tv = null;
	public TextView thisLiushen2Tv = null;
	public TextView thisLiushen1Tv = null;
	public TextView thisLiushen0Tv = null;
	// 本卦六亲
	public TextView thisLiuqin5Tv = null;
	public TextView thisLiuqin4Tv = null;
	public TextView thisLiuqin3Tv = null;
	public TextView thisLiuqin2Tv = null;
	public TextView thisLiuqin1Tv = null;
	public TextView thisLiuqin0Tv = null;
	// 变卦六亲
	public TextView toLiuqin5Tv = null;
	public TextView toLiuqin4Tv = null;
	public TextView toLiuqin3Tv = null;
	public TextView toLiuqin2Tv = null;
	public TextView toLiuqin1Tv = null;
	public TextView toLiuqin0Tv = null;
	// 本卦含变爻的6爻
	public ImageView thisYao5Iv = null;
	public ImageView thisYao4Iv = null;
	public ImageView thisYao3Iv = null;
	public ImageView thisYao2Iv = null;
	public ImageView thisYao1Iv = null;
	public ImageView thisYao0Iv = null;
	// 变卦爻
	public ImageView toYao5Iv = null;
	public ImageView toYao4Iv = null;
	public ImageView toYao3Iv = null;
	public ImageView toYao2Iv = null;
	public ImageView toYao1Iv = null;
	public ImageView toYao0Iv = null;
	// 世应
	public TextView shiYing5Tv = null;
	public TextView shiYing4Tv = null;
	public TextView shiYing3Tv = null;
	public TextView shiYing2Tv = null;
	public TextView shiYing1Tv = null;
	public TextView shiYing0Tv = null;
	// 动爻
	public TextView arrow5Tv = null;
	public TextView arrow4Tv = null;
	public TextView arrow3Tv = null;
	public TextView arrow2Tv = null;
	public TextView arrow1Tv = null;
	public TextView arrow0Tv = null;
	// 卦名
	public TextView thisGuaNameTv = null;
	public TextView toGuaNameTv = null;
	// 伏神
	public TextView fushen0Tv = null;
	public TextView fushen1Tv = null;
	public TextView fushen2Tv = null;
	public TextView fushen3Tv = null;
	public TextView fushen4Tv = null;
	public TextView fushen5Tv = null;
	public TextView fuLiuqin0Tv = null;
	public TextView fuLiuqin1Tv = null;
	public TextView fuLiuqin2Tv = null;
	public TextView fuLiuqin3Tv = null;
	public TextView fuLiuqin4Tv = null;
	public TextView fuLiuqin5Tv = null;
	public TextView thisGuaTzTv = null;
	public TextView toGuaTzTv = null;
	// 化克
	public TextView huakeExpTv = null;
	//合冲
	public TextView liuheExpTv = null;
	public TextView liucongExpTv = null;
	public TextView chishiExpTv = null;
	// 世空
	public TextView shikwExpTv = null;
	//应空
	public TextView yingkwExpTv = null;
	//动爻
	public TextView dongyaoExpTv = null;
	
	public TextView yaoCiTv = null;
	/**
	 * Both keys come from AppFlags.yaoCode in onCreate; a null from either remap call makes the
	 * input invalid.
	 */
	public String thisGuaKey = "";
	public String toGuaKey = "";
	/**
	 * Non-null once onCreate passes its canStart check; bindThisGua, returnResult and the rest of
	 * onCreate dereference them without further checks.
	 */
	public Hexagram thisGua = null;
	public Hexagram toGua = null;
	/**
	 * Set by bindQuestionInfo from the day pillar and read by getSixSpirit in bindThisGua, so
	 * bindQuestionInfo must run first.
	 */
	public String stemChar = "";
	/**
	 * Holds the getNaYin result for the day pillar, or an empty string when that is null;
	 * describeVoid reads it for both the shi and the ying line.
	 */
	public String xunKong = "";
	/**
	 * Loaded at the start of onCreate; a null yin drawable stops onCreate before any layout is
	 * set.
	 */
	public Drawable yinYaoDrawable = null;
	public Drawable yangYaoDrawable = null;

	/**
	 * Set true by bindThisGua for each position that holds the shi or the ying line. In the moving
	 * layout, onCreate checks these before touching a line's shiYing view, so a true flag keeps
	 * the text bindThisGua wrote there.
	 */
	public boolean shiYingFiveSeen = false;
	public boolean shiYingFourSeen = false;
	public boolean shiYingThreeSeen = false;
	public boolean shiYingTwoSeen = false;
	public boolean shiYingOneSeen = false;
	public boolean shiYingZeroSeen = false;

	/**
	 * Changed-hexagram lines composed against the primary palace. Only the moving branch fills
	 * them, and describeMovingLines later reads the first character of each one.
	 */
	public String toLiuqinLine5 = "";
	public String toLiuqinLine4 = "";
	public String toLiuqinLine3 = "";
	public String toLiuqinLine2 = "";
	public String toLiuqinLine1 = "";
	public String toLiuqinLine0 = "";
	
	public LinearLayout noteLayout = null;
	
	public TextView shiYingExpTv = null;
	
	/**
	 * Slices (part 2..3) of the shi and ying line strings, set in bindThisGua. Each stays empty
	 * when its index is outside 0..5, and both are passed to describeUnions.
	 */
	public String shiBranch = "";
	public String yingBranch = "";

	/**
	 * Closes the given screen without setting a result.
	 */
	public static void finishShow(LiuYaoShow show) {
		show.finish();
	}

	// Returns the hexagram name(s) to the caller with result code 2.
	public static void returnResult(LiuYaoShow show) {
		// Callers must only use this after onCreate succeeded, because both hexagrams are
		// dereferenced without a check.
		Intent intent = new Intent();
		String thisName = show.thisGua.name;
		String toName = show.toGua.name;
		// Names "A" and "B" give "AB", while "A" and "A" give just "A". An empty changed name also
		// yields only the primary name.
		intent.putExtra("ly_str", toName.length() >= 1 && !thisName.equals(toName) ? thisName + "" + toName : thisName);
		show.setResult(2, intent);
		show.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both line images load before anything else, because every yao view below is filled from
		// them.
		yinYaoDrawable = getResources().getDrawable(
				R.drawable.yinyao);
		yangYaoDrawable = getResources().getDrawable(
				R.drawable.yangyao);
		// If the yin image is null, the method logs and returns before any layout is set or
		// listeners are attached.
		if (yinYaoDrawable != null) {
			
			final LiuYaoEngine bazi = new LiuYaoEngine();
			
			boolean canStart = true;
			//本卦、变卦
			thisGuaKey = bazi.remapCodeForward(AppFlags.yaoCode);
			toGuaKey = bazi.remapCodeBackward(AppFlags.yaoCode);
			// A failure at either stage (key or hexagram lookup) clears canStart, which leads to
			// the error toast below.
			if (thisGuaKey != null && toGuaKey != null) {
				thisGua = bazi.findHexagramByKey(thisGuaKey);
				toGua = bazi.findHexagramByKey(toGuaKey);
				if (thisGua != null && toGua != null) {
					
				} else {
					Log.v("test", "thisGua ==null ||toGua == null");
					canStart = false;
				}
				
			} else {
				Log.v("test", "");
				canStart = false;
			}
			
			if (canStart) {
				// The static layout has no changed-hexagram or arrow views, so those to* fields
				// stay null on this path. Only the else branch touches them.
				if(AppFlags.isStaticGua()){
					setContentView(R.layout.activity_show_static_liu_yao_form_input);
					
					// Views must be looked up before bindQuestionInfo and bindThisGua write to
					// them.
					this.initThisGuaViews();
					this.bindQuestionInfo();
					this.bindThisGua();
				}else{
					setContentView(R.layout.activity_show_liu_yao_form_input);
					
					this.initThisGuaViews();
					
					// These views exist only in the moving layout, so they are looked up here and
					// not in initThisGuaViews.
					toGuaNameTv = (TextView)findViewById(R.id.liuyao_toguaname_tv);
					
					toGuaTzTv = (TextView)findViewById(R.id.togua_tz_tv);
					toGuaTzTv.setText("");
					
					toLiuqin5Tv = (TextView)findViewById(R.id.liuyao_toliuqin5_tv);
					toLiuqin4Tv = (TextView)findViewById(R.id.liuyao_toliuqin4_tv);
					toLiuqin3Tv = (TextView)findViewById(R.id.liuyao_toliuqin3_tv);
					toLiuqin2Tv = (TextView)findViewById(R.id.liuyao_toliuqin2_tv);
					toLiuqin1Tv = (TextView)findViewById(R.id.liuyao_toliuqin1_tv);
					toLiuqin0Tv = (TextView)findViewById(R.id.liuyao_toliuqin0_tv);
					
					toYao5Iv = (ImageView) findViewById(R.id.liuyao_toyao5_iv);
					toYao4Iv = (ImageView) findViewById(R.id.liuyao_toyao4_iv);
					toYao3Iv = (ImageView) findViewById(R.id.liuyao_toyao3_iv);
					toYao2Iv = (ImageView) findViewById(R.id.liuyao_toyao2_iv);
					toYao1Iv = (ImageView) findViewById(R.id.liuyao_toyao1_iv);
					toYao0Iv = (ImageView) findViewById(R.id.liuyao_toyao0_iv);
					
					arrow5Tv = (TextView)findViewById(R.id.liuyao_arraw5_tv);
					arrow4Tv = (TextView)findViewById(R.id.liuyao_arraw4_tv);
					arrow3Tv = (TextView)findViewById(R.id.liuyao_arraw3_tv);
					arrow2Tv = (TextView)findViewById(R.id.liuyao_arraw2_tv);
					arrow1Tv = (TextView)findViewById(R.id.liuyao_arraw1_tv);
					arrow0Tv = (TextView)findViewById(R.id.liuyao_arraw0_tv);
					
					toLiuqin5Tv.setText("");
					toLiuqin4Tv.setText("");
					toLiuqin3Tv.setText("");
					toLiuqin2Tv.setText("");
					toLiuqin1Tv.setText("");
					toLiuqin0Tv.setText("");
					
					arrow5Tv.setText("");
					arrow4Tv.setText("");
					arrow3Tv.setText("");
					arrow2Tv.setText("");
					arrow1Tv.setText("");
					arrow0Tv.setText("");
					
					
					
					// Runs before the changed-side code below, because the shiYing*Seen flags read
					// further down are set by bindThisGua.
					this.bindQuestionInfo();
					
					this.bindThisGua();
					
					// The changed title puts the name first and then the palace, the reverse of
					// the primary title in bindThisGua.
					toGuaNameTv.setText(toGua.name+""+toGua.palace);
					
					// Each changed line is composed with the primary palace, not the changed one.
					// The results are kept in fields so describeMovingLines can reuse them later.
					toLiuqinLine5 = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line5);
					toLiuqinLine4 = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line4);
					toLiuqinLine3 = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line3);
					toLiuqinLine2 = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line2);
					toLiuqinLine1 = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line1);
					toLiuqinLine0 = LiuYaoEngine.composeWithSuffix(thisGua.palace, toGua.line0);
					
					toLiuqin5Tv.setText(toLiuqinLine5);
					toLiuqin4Tv.setText(toLiuqinLine4);
					toLiuqin3Tv.setText(toLiuqinLine3);
					toLiuqin2Tv.setText(toLiuqinLine2);
					toLiuqin1Tv.setText(toLiuqinLine1);
					toLiuqin0Tv.setText(toLiuqinLine0);
					
					if(toGua.key.charAt(5) == '1'){
						toYao5Iv.setImageDrawable(yangYaoDrawable);
					}else{
						toYao5Iv.setImageDrawable(yinYaoDrawable);
					}
					
					if(toGua.key.charAt(4) == '1'){
						toYao4Iv.setImageDrawable(yangYaoDrawable);
					}else{
						toYao4Iv.setImageDrawable(yinYaoDrawable);
					}
					
					if(toGua.key.charAt(3) == '1'){
						toYao3Iv.setImageDrawable(yangYaoDrawable);
					}else{
						toYao3Iv.setImageDrawable(yinYaoDrawable);
					}
					
					if(toGua.key.charAt(2) == '1'){
						toYao2Iv.setImageDrawable(yangYaoDrawable);
					}else{
						toYao2Iv.setImageDrawable(yinYaoDrawable);
					}
					
					if(toGua.key.charAt(1) == '1'){
						toYao1Iv.setImageDrawable(yangYaoDrawable);
					}else{
						toYao1Iv.setImageDrawable(yinYaoDrawable);
					}
					
					if(toGua.key.charAt(0) == '1'){
						toYao0Iv.setImageDrawable(yangYaoDrawable);
					}else{
						toYao0Iv.setImageDrawable(yinYaoDrawable);
					}
					
					
					// Only positions whose yaoCode character is '3' or '0' are touched; other
					// characters leave that line's arrow and shiYing views as initialised. When
					// the position is not a shi or ying line, its shiYing view is written as well.
					if(AppFlags.yaoCode.charAt(5) == '3'){
						if(shiYingFiveSeen){
							arrow5Tv.setText("");
						}else{
							shiYing5Tv.setText("");
							arrow5Tv.setText("");
						}
					}
					if(AppFlags.yaoCode.charAt(5) == '0'){
						if(shiYingFiveSeen){
							arrow5Tv.setText("");
						}else{
							shiYing5Tv.setText("");
							arrow5Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(4) == '3'){
						if(shiYingFourSeen){
							arrow4Tv.setText("");
						}else{
							shiYing4Tv.setText("");
							arrow4Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(4) == '0'){
						if(shiYingFourSeen){
							arrow4Tv.setText("");
						}else{
							shiYing4Tv.setText("");
							arrow4Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(3) == '3'){
						if(shiYingThreeSeen){
							arrow3Tv.setText("");
						}else{
							shiYing3Tv.setText("");
							arrow3Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(3) == '0'){
						if(shiYingThreeSeen){
							arrow3Tv.setText("");
						}else{
							shiYing3Tv.setText("");
							arrow3Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(2) == '3'){
						if(shiYingTwoSeen){
							arrow2Tv.setText("");
						}else{
							shiYing2Tv.setText("");
							arrow2Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(2) == '0'){
						if(shiYingTwoSeen){
							arrow2Tv.setText("");
						}else{
							shiYing2Tv.setText("");
							arrow2Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(1) == '3'){
						if(shiYingOneSeen){
							arrow1Tv.setText("");
						}else{
							shiYing1Tv.setText("");
							arrow1Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(1) == '0'){
						if(shiYingOneSeen){
							arrow1Tv.setText("");
						}else{
							shiYing1Tv.setText("");
							arrow1Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(0) == '3'){
						if(shiYingZeroSeen){
							arrow0Tv.setText("");
						}else{
							shiYing0Tv.setText("");
							arrow0Tv.setText("");
						}
						
					}
					if(AppFlags.yaoCode.charAt(0) == '0'){
						if(shiYingZeroSeen){
							arrow0Tv.setText("");
						}else{
							shiYing0Tv.setText("");
							arrow0Tv.setText("");
						}
						
					}
				
					// The four checks run in order, so when several flags equal 1, the last
					// matching check decides the final text.
					if(toGua.liuHe == 1){
						toGuaTzTv.setText("");
					}
					if(toGua.liuChong == 1){
						toGuaTzTv.setText("");
					}
					if(toGua.youHun == 1){
						toGuaTzTv.setText("");
					}
					if(toGua.guiHun == 1){
						toGuaTzTv.setText("");
					}
				}
				
				
				// These views exist in both layouts. The note text is filled even though its
				// layout is hidden right after.
				questionTv = (TextView) findViewById(R.id.yao_qustion_for_tv);
				noteLayout = (LinearLayout)findViewById(R.id.yao_qustion_for_note_ll);
				
				TextView noteTv = (TextView)findViewById(R.id.yao_qustion_for_note_tv);//获取提示、批注
				noteTv.setText(AppFlags.note);
				
				questionTv.setText(AppFlags.question);		//获取占问项
				noteLayout.setVisibility(View.GONE);
				
				huakeExpTv = (TextView)findViewById(R.id.liuyao_huake_exp_tv);
				liuheExpTv = (TextView)findViewById(R.id.liuyao_liuhe_exp_tv);
				liucongExpTv = (TextView)findViewById(R.id.liuyao_liucong_exp_tv);
				chishiExpTv = (TextView)findViewById(R.id.liuyao_chishi_exp_tv);
				shikwExpTv = (TextView)findViewById(R.id.liuyao_shikw_exp_tv);
				yingkwExpTv = (TextView)findViewById(R.id.liuyao_yingkw_exp_tv);
				dongyaoExpTv = (TextView)findViewById(R.id.liuyao_dongyao_exp_tv);
				shiYingExpTv = (TextView)findViewById(R.id.liuyao_shiying_exp_tv);
				
				// Every explanation row starts hidden and is shown only when its condition below
				// holds, so rows with nothing to say never appear.
				huakeExpTv.setVisibility(View.GONE);
				liuheExpTv.setVisibility(View.GONE);
				liucongExpTv.setVisibility(View.GONE);
				chishiExpTv.setVisibility(View.GONE);
				shikwExpTv.setVisibility(View.GONE);
				yingkwExpTv.setVisibility(View.GONE);
				dongyaoExpTv.setVisibility(View.GONE);
				shiYingExpTv.setVisibility(View.GONE);
				//化克
				if(LiuYaoEngine.isControlledBack(thisGua.palace, toGua.palace)){
					huakeExpTv.setVisibility(View.VISIBLE);
					huakeExpTv.setText("卦象化回头克：主凶！");
				}
				//合冲
				if(thisGua.liuHe == 1|| toGua.liuHe == 1){
					liuheExpTv.setVisibility(View.VISIBLE);
					liuheExpTv.setText("六合卦：主合，利于合作、情感，也主羁绊。");
				}
				
				if(thisGua.liuChong == 1|| toGua.liuChong == 1){
					liucongExpTv.setVisibility(View.VISIBLE);
					liucongExpTv.setText("六冲卦：主散，不利于合作、情感，也主脱离。");
				}
				//世爻
				String shiYao = null;
				if(thisGua.shiIndex == 0){
					shiYao = thisGua.line0;
				}else if(thisGua.shiIndex == 1){
					shiYao = thisGua.line1;
				}else if(thisGua.shiIndex == 2){
					shiYao = thisGua.line2;
				}else if(thisGua.shiIndex == 3){
					shiYao = thisGua.line3;
				}else if(thisGua.shiIndex == 4){
					shiYao = thisGua.line4;
				}else if(thisGua.shiIndex == 5){
					shiYao = thisGua.line5;
				}
			
				if(shiYao != null){
					String chishiStr = LiuYaoEngine.getKinDescription(shiYao);
					chishiExpTv.setVisibility(View.VISIBLE);
					chishiExpTv.setText(chishiStr);
					
					// The boolean tells describeVoid whether it is describing the shi line (true)
					// or the ying line (false). A null result keeps the row hidden.
					String shikwStr = LiuYaoEngine.describeVoid(shiYao, xunKong, true);
					if(shikwStr != null){
						shikwExpTv.setVisibility(View.VISIBLE);
						shikwExpTv.setText(shikwStr);
					}
				}
				
				//应空
				String yingYao = null;
				// Picked the same way as the shi line; an index outside 0..5 leaves it null and
				// the ying void row hidden.
				if(thisGua.yingIndex == 0){
					yingYao = thisGua.line0;
				}else if(thisGua.yingIndex == 1){
					yingYao = thisGua.line1;
				}else if(thisGua.yingIndex == 2){
					yingYao = thisGua.line2;
				}else if(thisGua.yingIndex == 3){
					yingYao = thisGua.line3;
				}else if(thisGua.yingIndex == 4){
					yingYao = thisGua.line4;
				}else if(thisGua.yingIndex == 5){
					yingYao = thisGua.line5;
				}
				
				if(yingYao != null){
					String yingkwStr = LiuYaoEngine.describeVoid(yingYao, xunKong, false);
					if(yingkwStr != null){
						yingkwExpTv.setVisibility(View.VISIBLE);
						yingkwExpTv.setText(yingkwStr);
					}
				}
				
				//动爻
				if(!AppFlags.isStaticGua()){
					String dongyStr = LiuYaoEngine.describeMovingLines(AppFlags.yaoCode, LiuYaoEngine.part(thisGua.line0, 0, 1), LiuYaoEngine.part(thisGua.line1, 0, 1), LiuYaoEngine.part(thisGua.line2, 0, 1),
							LiuYaoEngine.part(thisGua.line3, 0, 1), LiuYaoEngine.part(thisGua.line4, 0, 1), LiuYaoEngine.part(thisGua.line5, 0, 1), LiuYaoEngine.part(toLiuqinLine0, 0, 1),
							LiuYaoEngine.part(toLiuqinLine1, 0, 1), LiuYaoEngine.part(toLiuqinLine2, 0, 1), LiuYaoEngine.part(toLiuqinLine3, 0, 1), LiuYaoEngine.part(toLiuqinLine4, 0, 1),
							LiuYaoEngine.part(toLiuqinLine5, 0, 1));
					
					// A result of one character or fewer counts as nothing to show, so an empty
					// string keeps the row hidden.
					if(dongyStr.length() > 1){
						dongyaoExpTv.setVisibility(View.VISIBLE);
						dongyaoExpTv.setText(dongyStr);
					}
				}
						
					
				
				//世应冲合
				String shiyingString = LiuYaoEngine.describeUnions(shiBranch, yingBranch, LiuYaoEngine.part(AppFlags.monthPillar, 1, 2), LiuYaoEngine.part(AppFlags.dayPillar, 1, 2));
				if(shiyingString.length() > 1){
					shiYingExpTv.setVisibility(View.VISIBLE);
					shiYingExpTv.setText(shiyingString);
				}
				
				yaoCiTv = (TextView)findViewById(R.id.liuyao_yaoci_tv);
				
				// A null judgment leaves the view with whatever text the layout gave it.
				String judgment = new LiuYaoEngine().findJudgment(thisGua.name);
				if(judgment != null){
					yaoCiTv.setText(judgment);
				}
			}else{
				// On invalid input no layout has been set and no listeners are attached; the
				// screen only shows the toast.
				Toast.makeText(LiuYaoShow.this, "输入数据有误", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
		} else {
			Log.v("test", "");
			return;
		}
		
		// Reached only on the success path. Both listeners receive this activity so they can act
		// on it.
		ImageView backIv = (ImageView)findViewById(R.id.liuyao_show_form_title_back_iv);
		ImageView okIv = (ImageView)findViewById(R.id.liuyao_show_form_title_ok_iv);

		backIv.setOnClickListener(
			new BackClickListener(this)
		);
		
		okIv.setOnClickListener(
			new OkClickListener(this)
		);
		
	}

	/**
	 * Looks up the primary-hexagram views that both layouts share and resets their texts, so
	 * bindThisGua only has to write the lines that apply.
	 */
	public final void initThisGuaViews(){
		thisGuaNameTv = (TextView)findViewById(R.id.liuyao_thisguaname_tv);
		thisGuaTzTv = (TextView)findViewById(R.id.thisgua_tz_tv);
		thisGuaTzTv.setText("");
		
		thisLiushen5Tv = (TextView) findViewById(R.id.liuyao_liushen5_tv);
		thisLiushen4Tv = (TextView) findViewById(R.id.liuyao_liushen4_tv);
		thisLiushen3Tv = (TextView) findViewById(R.id.liuyao_liushen3_tv);
		thisLiushen2Tv = (TextView) findViewById(R.id.liuyao_liushen2_tv);
		thisLiushen1Tv = (TextView) findViewById(R.id.liuyao_liushen1_tv);
		thisLiushen0Tv = (TextView) findViewById(R.id.liuyao_liushen0_tv);
		thisLiuqin5Tv = (TextView) findViewById(R.id.liuyao_thisliuqin5_tv);
		thisLiuqin4Tv = (TextView) findViewById(R.id.liuyao_thisliuqin4_tv);
		thisLiuqin3Tv = (TextView) findViewById(R.id.liuyao_thisliuqin3_tv);
		thisLiuqin2Tv = (TextView) findViewById(R.id.liuyao_thisliuqin2_tv);
		thisLiuqin1Tv = (TextView) findViewById(R.id.liuyao_thisliuqin1_tv);
		thisLiuqin0Tv = (TextView) findViewById(R.id.liuyao_thisliuqin0_tv);

		thisYao5Iv = (ImageView) findViewById(R.id.liuyao_thisyao5_iv);
		thisYao4Iv = (ImageView) findViewById(R.id.liuyao_thisyao4_iv);
		thisYao3Iv = (ImageView) findViewById(R.id.liuyao_thisyao3_iv);
		thisYao2Iv = (ImageView) findViewById(R.id.liuyao_thisyao2_iv);
		thisYao1Iv = (ImageView) findViewById(R.id.liuyao_thisyao1_iv);
		thisYao0Iv = (ImageView) findViewById(R.id.liuyao_thisyao0_iv);

		shiYing5Tv = (TextView) findViewById(R.id.liuyao_shiying5_tv);
		shiYing4Tv = (TextView) findViewById(R.id.liuyao_shiying4_tv);
		shiYing3Tv = (TextView) findViewById(R.id.liuyao_shiying3_tv);
		shiYing2Tv = (TextView) findViewById(R.id.liuyao_shiying2_tv);
		shiYing1Tv = (TextView) findViewById(R.id.liuyao_shiying1_tv);
		shiYing0Tv = (TextView) findViewById(R.id.liuyao_shiying0_tv);

		fushen0Tv = (TextView) findViewById(R.id.liuyao_fushen0_tv);
		fushen1Tv = (TextView) findViewById(R.id.liuyao_fushen1_tv);
		fushen2Tv = (TextView) findViewById(R.id.liuyao_fushen2_tv);
		fushen3Tv = (TextView) findViewById(R.id.liuyao_fushen3_tv);
		fushen4Tv = (TextView) findViewById(R.id.liuyao_fushen4_tv);
		fushen5Tv = (TextView) findViewById(R.id.liuyao_fushen5_tv);
		
		fuLiuqin0Tv = (TextView) findViewById(R.id.liuyao_fuliuqin0_tv);
		fuLiuqin1Tv = (TextView) findViewById(R.id.liuyao_fuliuqin1_tv);
		fuLiuqin2Tv = (TextView) findViewById(R.id.liuyao_fuliuqin2_tv);
		fuLiuqin3Tv = (TextView) findViewById(R.id.liuyao_fuliuqin3_tv);
		fuLiuqin4Tv = (TextView) findViewById(R.id.liuyao_fuliuqin4_tv);
		fuLiuqin5Tv = (TextView) findViewById(R.id.liuyao_fuliuqin5_tv);

		LinearLayout fu0Layout = (LinearLayout) findViewById(R.id.liuyao_fu0_ll);
		LinearLayout fu1Layout = (LinearLayout) findViewById(R.id.liuyao_fu1_ll);
		LinearLayout fu2Layout = (LinearLayout) findViewById(R.id.liuyao_fu2_ll);
		LinearLayout fu3Layout = (LinearLayout) findViewById(R.id.liuyao_fu3_ll);
		LinearLayout fu4Layout = (LinearLayout) findViewById(R.id.liuyao_fu4_ll);
		LinearLayout fu5Layout = (LinearLayout) findViewById(R.id.liuyao_fu5_ll);

		thisLiushen5Tv.setText("");
		thisLiushen4Tv.setText("");
		thisLiushen3Tv.setText("");
		thisLiushen2Tv.setText("");
		thisLiushen1Tv.setText("");
		thisLiushen0Tv.setText("");

		thisLiuqin5Tv.setText("");
		thisLiuqin4Tv.setText("");
		thisLiuqin3Tv.setText("");
		thisLiuqin2Tv.setText("");
		thisLiuqin1Tv.setText("");
		thisLiuqin0Tv.setText("");

		shiYing5Tv.setText("");
		shiYing4Tv.setText("");
		shiYing3Tv.setText("");
		shiYing2Tv.setText("");
		shiYing1Tv.setText("");
		shiYing0Tv.setText("");

		fushen0Tv.setText("");
		fushen1Tv.setText("");
		fushen2Tv.setText("");
		fushen3Tv.setText("");
		fushen4Tv.setText("");
		fushen5Tv.setText("");
		
		fuLiuqin0Tv.setText("");
		fuLiuqin1Tv.setText("");
		fuLiuqin2Tv.setText("");
		fuLiuqin3Tv.setText("");
		fuLiuqin4Tv.setText("");
		fuLiuqin5Tv.setText("");
		
		thisGuaTzTv.setText("");
		
	}
	
	
	/**
	 * Recomputes the four pillars from the stored solar time and writes them back into AppFlags
	 * before displaying them. If computeLunarDate returns false, AppFlags keeps whatever pillar
	 * and lunar values it held before, and those are shown.
	 */
	public final void bindQuestionInfo() {
		LunarDateCalc calc = new LunarDateCalc(AppFlags.year,
				AppFlags.month, AppFlags.day, AppFlags.hour,
				AppFlags.minute, 1);

		if (calc.computeLunarDate()) {
			AppFlags.yearPillar = calc.yearPillar;
			AppFlags.monthPillar = calc.monthPillar;
			AppFlags.dayPillar = calc.dayPillar;
			AppFlags.hourPillar = calc.hourPillar;
			
			
			
			// The lunar conversion uses only the solar year, month and day, so the hour never
			// affects the lunar date shown.
			DayInfo info = LunarConverter.convertSolar(AppFlags.year,
					AppFlags.month, AppFlags.day);
			
			// Prefixing with "" turns the lunar year into a String for the AppFlags field.
			AppFlags.lunarYear = "" + info.lunarYear;
			AppFlags.lunarMonth = info.lunarMonth;
			AppFlags.lunarDay = info.lunarDay;

		}

		questionTimeTv = (TextView) findViewById(R.id.yao_qustion_time_tv);
		yearKeyTv = (TextView) findViewById(R.id.liuyao_year_key_tv);
		monthKeyTv = (TextView) findViewById(R.id.liuyao_month_key_tv);
		dayKeyTv = (TextView) findViewById(R.id.liuyao_day_key_tv);
		xkTv = (TextView) findViewById(R.id.liuyao_xk_tv);

		// The text is built in a fixed order: solar year, month, day, hour and minute, then the
		// lunar year, month and day, and last the hour pillar.
		String questionTime = "";
		
		questionTime += AppFlags.year;
		questionTime += "";
		questionTime += AppFlags.month;
		questionTime += "";
		questionTime += AppFlags.day;
		questionTime += "";

		questionTime += AppFlags.hour;
		questionTime += "";
		questionTime += AppFlags.minute;
		questionTime += "";
		questionTime += "";

		questionTime = questionTime + AppFlags.lunarYear + "" + AppFlags.lunarMonth + ""
				+ AppFlags.lunarDay + "";
		
		questionTime = questionTime + AppFlags.hourPillar + "";

		questionTimeTv.setText(questionTime);

		String yearZhu = AppFlags.yearPillar;

		String monthZhu = AppFlags.monthPillar;

		String dayZhu = AppFlags.dayPillar;
		
		// bindThisGua depends on this value, so this method must run before it.
		stemChar = LiuYaoEngine.part(dayZhu, 0, 1);

		yearKeyTv.setText("" + yearZhu + "");
		// A null lookup is replaced by an empty string, so the view text and the later
		// describeVoid calls never receive null.
		xunKong = GanZhiUtil.getNaYin(dayZhu);
		if (xunKong == null) {
			xunKong = "";
		}
		

		xkTv.setText(xunKong + "");

		monthKeyTv.setText(" " + monthZhu + " ");
		dayKeyTv.setText(" " + dayZhu + " ");
		
		
		// lookups keyed by the day stem and the day branch
		ssTv = (TextView)findViewById(R.id.liuyao_ss_tv);
		// Stem-keyed lookups take part(…,0,1) of the day pillar, and branch-keyed lookups take
		// part(…,1,2).
		String dayStem = LiuYaoEngine.part(AppFlags.dayPillar, 0, 1);
		String dayBranch = LiuYaoEngine.part(AppFlags.dayPillar, 1, 2);
		String ssStr = "";
		// Eight lookups are appended in a fixed order. Java string concatenation turns a null
		// return into the text "null".
		ssStr += ToastUtil.yiMa(dayBranch)+"";
		ssStr +=ToastUtil.taoHua(dayBranch)+"";
		ssStr +=ToastUtil.guiRen(dayStem)+"";
		ssStr +=ToastUtil.luShen(dayStem)+"";
		ssStr +=ToastUtil.yangRen(dayStem)+"";
		
		ssStr += ToastUtil.huaGai(dayBranch)+"";
		ssStr += ToastUtil.jieSha(dayBranch)+"";
		ssStr += ToastUtil.mouXing(dayBranch)+"";
		
		
		ssTv.setText(ssStr);
		
		
	}

	/**
	 * Requires thisGua to be non-null, the views from initThisGuaViews to be looked up, and
	 * stemChar to be set by bindQuestionInfo.
	 */
	public final void bindThisGua() {

		thisGuaNameTv.setText(thisGua.palace + ""
				+ thisGua.name);
		
		
		
		final LiuYaoEngine bazi = new LiuYaoEngine();
		
		// The six spirits depend only on stemChar and the line position, not on the hexagram
		// itself.
		String liushen5 = bazi.getSixSpirit(stemChar, 5);
		String liushen4 = bazi.getSixSpirit(stemChar, 4);
		String liushen3 = bazi.getSixSpirit(stemChar, 3);
		String liushen2 = bazi.getSixSpirit(stemChar, 2);
		String liushen1 = bazi.getSixSpirit(stemChar, 1);
		String liushen0 = bazi.getSixSpirit(stemChar, 0);
		thisLiushen5Tv.setText(liushen5);
		thisLiushen4Tv.setText(liushen4);
		thisLiushen3Tv.setText(liushen3);
		thisLiushen2Tv.setText(liushen2);
		thisLiushen1Tv.setText(liushen1);
		thisLiushen0Tv.setText(liushen0);
		// Each primary line string is shown unchanged; slices of the same strings later feed
		// shiBranch, yingBranch and describeMovingLines.
		thisLiuqin5Tv.setText(thisGua.line5);
		thisLiuqin4Tv.setText(thisGua.line4);
		thisLiuqin3Tv.setText(thisGua.line3);
		thisLiuqin2Tv.setText(thisGua.line2);
		thisLiuqin1Tv.setText(thisGua.line1);
		thisLiuqin0Tv.setText(thisGua.line0);

		// The same '1'-means-yang rule used for the changed hexagram in onCreate.
		if(thisGua.key.charAt(5) == '1'){
			thisYao5Iv.setImageDrawable(yangYaoDrawable);
		}else{
			thisYao5Iv.setImageDrawable(yinYaoDrawable);
		}
		
		
		if(thisGua.key.charAt(4) == '1'){
			thisYao4Iv.setImageDrawable(yangYaoDrawable);
		}else{
			thisYao4Iv.setImageDrawable(yinYaoDrawable);
		}
		
		if(thisGua.key.charAt(3) == '1'){
			thisYao3Iv.setImageDrawable(yangYaoDrawable);
		}else{
			thisYao3Iv.setImageDrawable(yinYaoDrawable);
		}
		
		if(thisGua.key.charAt(2) == '1'){
			thisYao2Iv.setImageDrawable(yangYaoDrawable);
		}else{
			thisYao2Iv.setImageDrawable(yinYaoDrawable);
		}
		
		if(thisGua.key.charAt(1) == '1'){
			thisYao1Iv.setImageDrawable(yangYaoDrawable);
		}else{
			thisYao1Iv.setImageDrawable(yinYaoDrawable);
		}
		
		if(thisGua.key.charAt(0) == '1'){
			thisYao0Iv.setImageDrawable(yangYaoDrawable);
		}else{
			thisYao0Iv.setImageDrawable(yinYaoDrawable);
		}

		// Each position check is independent. The matching one sets that line's flag and takes
		// shiBranch from part(line,2,3), and the ying checks below repeat this for yingBranch. If
		// shiIndex equals yingIndex, both checks set the same flag.
		if (thisGua.shiIndex == 5) {
			shiYing5Tv.setText("");
			shiYingFiveSeen = true;
			shiBranch= LiuYaoEngine.part(thisGua.line5, 2, 3);
		}

		if (thisGua.shiIndex == 4) {
			shiYing4Tv.setText("");
			shiYingFourSeen = true;
			shiBranch= LiuYaoEngine.part(thisGua.line4, 2, 3);
		}

		if (thisGua.shiIndex == 3) {
			shiYing3Tv.setText("");
			shiYingThreeSeen = true;
			shiBranch= LiuYaoEngine.part(thisGua.line3, 2, 3);
		}

		if (thisGua.shiIndex == 2) {
			shiYing2Tv.setText("");
			shiYingTwoSeen = true;
			shiBranch= LiuYaoEngine.part(thisGua.line2, 2, 3);
		}

		if (thisGua.shiIndex == 1) {
			shiYing1Tv.setText("");
			shiYingOneSeen = true;
			shiBranch= LiuYaoEngine.part(thisGua.line1, 2, 3);
		}

		if (thisGua.shiIndex == 0) {
			shiYing0Tv.setText("");
			shiYingZeroSeen = true;
			shiBranch= LiuYaoEngine.part(thisGua.line0, 2, 3);
		}

		if (thisGua.yingIndex == 5) {
			shiYing5Tv.setText("");
			shiYingFiveSeen = true;
			yingBranch= LiuYaoEngine.part(thisGua.line5, 2, 3);
		}

		if (thisGua.yingIndex == 4) {
			shiYing4Tv.setText("");
			shiYingFourSeen = true;
			yingBranch= LiuYaoEngine.part(thisGua.line4, 2, 3);
		}

		if (thisGua.yingIndex == 3) {
			shiYing3Tv.setText("");
			shiYingThreeSeen = true;
			yingBranch= LiuYaoEngine.part(thisGua.line3, 2, 3);
		}

		if (thisGua.yingIndex == 2) {
			shiYing2Tv.setText("");
			shiYingTwoSeen = true;
			yingBranch= LiuYaoEngine.part(thisGua.line2, 2, 3);
		}

		if (thisGua.yingIndex == 1) {
			shiYing1Tv.setText("");
			shiYingOneSeen = true;
			yingBranch= LiuYaoEngine.part(thisGua.line1, 2, 3);
		}

		if (thisGua.yingIndex == 0) {
			shiYing0Tv.setText("");
			shiYingZeroSeen = true;
			yingBranch= LiuYaoEngine.part(thisGua.line0, 2, 3);
		}

		// Up to two hidden-line entries are placed by position. If both positions are equal, fu1
		// overwrites fu0, and a position outside 0..5 shows nothing.
		int fuPos0 = thisGua.fuShenPos0;
		int fuPos1 = thisGua.fuShenPos1;
		String fu0 = thisGua.fuShen0;
		String fu1 = thisGua.fuShen1;
		
		
		if(fuPos0 == 0){
			fuLiuqin0Tv.setText(fu0);
		}
		if(fuPos0 == 1){
			fuLiuqin1Tv.setText(fu0);
		}
		if(fuPos0 == 2){
			fuLiuqin2Tv.setText(fu0);
		}
		if(fuPos0 == 3){
			fuLiuqin3Tv.setText(fu0);
		}
		if(fuPos0 == 4){
			fuLiuqin4Tv.setText(fu0);
		}
		if(fuPos0 == 5){
			fuLiuqin5Tv.setText(fu0);
		}
		
		if(fuPos1 == 0){
			fuLiuqin0Tv.setText(fu1);
		}
		if(fuPos1 == 1){
			fuLiuqin1Tv.setText(fu1);
		}
		if(fuPos1 == 2){
			fuLiuqin2Tv.setText(fu1);
		}
		if(fuPos1 == 3){
			fuLiuqin3Tv.setText(fu1);
		}
		if(fuPos1 == 4){
			fuLiuqin4Tv.setText(fu1);
		}
		if(fuPos1 == 5){
			fuLiuqin5Tv.setText(fu1);
		}
		
		// As in the changed-hexagram checks in onCreate, the last matching flag decides the final
		// text.
		if(thisGua.liuHe == 1){
			thisGuaTzTv.setText("");
		}
		if(thisGua.liuChong == 1){
			thisGuaTzTv.setText("");
		}
		if(thisGua.youHun == 1){
			thisGuaTzTv.setText("");
		}
		if(thisGua.guiHun == 1){
			thisGuaTzTv.setText("");
		}
		
	}
}
