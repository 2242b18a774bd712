/*
 * Rebuilds calendar dates from four stem-branch pillars (year, month, day, hour) picked in eight
 * spinners. Spinner selections land in the pillar fields. The run button then checks that the
 * month pillar fits the year stem and that the hour pillar fits the day stem or the next day's
 * first hour. It turns the year pillar into a year and visits that year and every 60 years after
 * it between minYear and maxYear. For each such year, the month is bounded by two SolarTermTable
 * entries and the days in that span are scanned with ganAt for the day pillar; a matching day
 * whose hour window overlaps the span becomes a DateCandidate, and all candidates are offered in a
 * dialog.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import app.almanac.SolarTerm;
import app.almanac.BzReConInputStem0Listener;
import app.almanac.BzReConInputStem1Listener;
import app.almanac.BzReConInputStem2Listener;
import app.almanac.BzReConInputStem3Listener;
import app.almanac.BzReConInputBranch0Listener;
import app.almanac.BzReConInputBranch1Listener;
import app.almanac.BzReConInputBranch2Listener;
import app.almanac.BzReConInputBranch3Listener;
import app.almanac.BzReConInputDateListener;
import app.almanac.GanZhiUtil;
import app.almanac.SolarTermTable;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps all pillar and search state in public fields, so the spinner listeners built with this
 * activity and the run handler work on the same values.
 */
public class BzReConInput extends Activity {

	/** 年月日时干 */
	public String yearStem = "", monthStem = "", dayStem = "", hourStem = "";
	/** 年月日时支 */
	public String yearBranch = "", monthBranch = "", dayBranch = "", hourBranch = "";

	/** 支持干 */
	public String[] stemOptions = {"", "", "", "", "", "", "", "", "",
			""};
	/** 支持支 */
	public String[] branchOptions = {"", "", "", "", "", "", "", "", "",
			"", "", ""};
	/**
	 * One adapter instance backs all four stem spinners, so a change to its items shows in every
	 * one of them.
	 */
	public ArrayAdapter<String> stemAdapter = null;
	/**
	 * Likewise one instance shared by the four branch spinners.
	 */
	public ArrayAdapter<String> branchAdapter = null;

	/**
	 * Year reached from the year pillar's sexagenary index plus 1984; it is 0 before a run and -1
	 * after an invalid year pillar.
	 */
	public int year = 0;
	/** 月序号（从1开始）及时支序号 */
	public int monthIndex = 0, branchIndex = 0;

	/** 最大年 */
	public int maxYear = 2029;
	/** 最小年 */
	public int minYear = 1901;
	/**
	 * Start of the month span in GMT milliseconds, overwritten on each 60-year step of the search.
	 */
	public long startMillis = 0;
	/**
	 * End of the same span; the day scan stops once its cursor passes this value.
	 */
	public long endMillis = 0;
	/**
	 * Reference moment parsed at the start of each run; ganAt counts whole days from it, so it
	 * must be non-null before ganAt is called.
	 */
	public Date baseDate = null;

	/** 候选日期 */
	public class DateCandidate {
		/** 真实的年月日时 */
		public int year, month, day, hour;
		/** 日期类型，默认为1 */
		public int kind;
		/**
		 * A fresh candidate is all zeros with kind 1; the search sets every field before adding
		 * it.
		 */
		public DateCandidate() {
			this.year = 0;
			this.month = 0;
			this.day = 0;
			this.hour = 0;
			this.kind = 1;
		}
	}

	/** 是否晚子时 */
	public boolean lateZiHour = false;

	/**
	 * Cleared at the start of each search and filled with at most one candidate per 60-year step,
	 * in ascending year order.
	 */
	public List<DateCandidate> candidates = new ArrayList<DateCandidate>();

	/* 天干下拉框选中后记录年干或日干 */
	public static void selectStem(BzReConInput input, int position, int column) {
		// column picks the pillar: 0 year, 1 month, 2 day, 3 hour; any other column changes
		// nothing. position indexes stemOptions, so it must lie in 0..9.
		if( column == 0 ) {
			input.yearStem = input.stemOptions[position];
		}
		if( column == 1 ) {
			input.monthStem = input.stemOptions[position];
		}
		if( column == 2 ) {
			input.dayStem = input.stemOptions[position];
		}
		if( column == 3 ) {
			input.hourStem = input.stemOptions[position];
		}
	}

	/* 地支下拉框选中后记录对应的地支 */
	public static void selectBranch(BzReConInput input, int position, int column) {
		// Same column mapping as selectStem; position indexes the twelve-entry branchOptions, so
		// it must lie in 0..11.
		if( column == 0 ) {
			input.yearBranch = input.branchOptions[position];
		}
		if( column == 1 ) {
			input.monthBranch = input.branchOptions[position];
		}
		if( column == 2 ) {
			input.dayBranch = input.branchOptions[position];
		}
		if( column == 3 ) {
			input.hourBranch = input.branchOptions[position];
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_bz_re_con_input);

		/* ======= 初始化年月日及时间干支 begin======= */
		stemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);

		// Ten items, matching the ten entries of stemOptions that a selected position indexes.
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");
		stemAdapter.add("");

		// Twelve items, matching the length of branchOptions.
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");
		branchAdapter.add("");		
		branchAdapter.add("");

		stemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner yearStemSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_yearzhu_yeargan_spn);
		yearStemSpinner.setAdapter(stemAdapter);
		yearStemSpinner.setOnItemSelectedListener( new BzReConInputStem0Listener(this) );

		Spinner monthStemSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_monthzhu_monthgan_spn);
		monthStemSpinner.setAdapter(stemAdapter);
		monthStemSpinner.setOnItemSelectedListener(new BzReConInputStem1Listener(this) );

		Spinner dayStemSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_dayzhu_daygan_spn);
		dayStemSpinner.setAdapter(stemAdapter);
		dayStemSpinner.setOnItemSelectedListener( new BzReConInputStem2Listener(this) );

		Spinner timeStemSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_timezhu_timegan_spn);
		timeStemSpinner.setAdapter(stemAdapter);
		timeStemSpinner.setOnItemSelectedListener( new BzReConInputStem3Listener(this) );

		Spinner yearBranchSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_yearzhu_yearzhi_spn);
		yearBranchSpinner.setAdapter(branchAdapter);
		yearBranchSpinner.setOnItemSelectedListener( new BzReConInputBranch0Listener(this) );

		Spinner monthBranchSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_monthzhu_monthzhi_spn);
		monthBranchSpinner.setAdapter(branchAdapter);
		monthBranchSpinner.setOnItemSelectedListener( new BzReConInputBranch1Listener(this) );

		Spinner dayBranchSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_dayzhu_dayzhi_spn);
		dayBranchSpinner.setAdapter(branchAdapter);
		dayBranchSpinner.setOnItemSelectedListener( new BzReConInputBranch2Listener(this) );

		Spinner timeBranchSpinner = (Spinner) this.findViewById(R.id.bz_recon_input_timezhu_timezhi_spn);
		timeBranchSpinner.setAdapter(branchAdapter);
		timeBranchSpinner.setOnItemSelectedListener( new BzReConInputBranch3Listener(this) );
		/* ======= 初始化年月日及时间干支 end =======*/

		/* ==== 初始化标题按钮 begin ====*/
		ImageView backIv = (ImageView) this.findViewById(R.id.about_title_back_iv);
		// The back icon closes the activity without running a search.
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BzReConInput.this.finish();
			}
		});
		/* ==== 初始化标题按钮 end ====*/

		/* ========= 处理运行反推 begin ========== */
		Button runBtn = (Button) this.findViewById(R.id.bz_recon_input_run_btn);
		runBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 是否晚子时 */
				lateZiHour = false;

				/* 查找月干支 */
				String[] ganZhiSeq = null;
				// The year stem plus the year branch forms the year pillar; its first character
				// picks the month sequence below.
				String yearGanZhi = yearStem + yearBranch, zhiStr = monthBranch;
				String firstGanStr = yearGanZhi.substring(0, 1);
				// Each test covers two stems that share one month sequence, five sequences in all;
				// if no test matches, ganZhiSeq stays null.
				if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqBingYin;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqWuYin;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqGengYin;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqRenYin;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqJiaYin;
				}

				String monthGanZhi = "";
				// Takes the first entry whose second character is the month branch. The result
				// feeds only the log line and the toast texts; the real month check happens
				// further down.
				for(int i = 0; i < ganZhiSeq.length; i++) {
					if( ganZhiSeq[i].substring(1, 2).equals(zhiStr) ){
						monthGanZhi = ganZhiSeq[i];
						break;
					}
				}
				
				/* 查找时干支 */
				ganZhiSeq = null;
				// The same lookup for the hour pillar, with the sequence chosen by the day stem
				// instead of the year stem.
				String dayGanZhi = dayStem + dayBranch; zhiStr = hourBranch;
				firstGanStr = dayGanZhi.substring(0, 1);
				if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqJiaZi;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqBingZi;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqWuZi;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqGengZi;
				}else if( firstGanStr.equals("") || firstGanStr.equals("") ) {
					ganZhiSeq = GanZhiUtil.ganZhiSeqRenZi;
				}

				String hourGanZhi = "";
				// hourGanZhi likewise serves only the log and the messages.
				for(int i = 0; i < ganZhiSeq.length; i++) {
					if( ganZhiSeq[i].substring(1, 2).equals(zhiStr) ){
						hourGanZhi = ganZhiSeq[i];
						break;
					}
				}
				Log.v("test", yearGanZhi + "" + monthGanZhi + "" + dayGanZhi + " " + hourGanZhi );

				/* 取参考时间 */
				try {
					// Parsed in GMT so that baseDate lines up with the GMT day arithmetic in ganAt
					// and the GMT Time fields used below.
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					fmt.setTimeZone(TimeZone.getTimeZone("GMT"));

					baseDate = fmt.parse("");
				}catch(Exception exp) {
					// A parse failure ends the run before any candidate is built.
					exp.printStackTrace();
					Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
					return;					
				}

				/* 年天干偏离值 */
				year = GanZhiUtil.indexOfSexagenary(yearGanZhi);
				// A negative index means the year pillar is not one of the sixty, so the run stops
				// with a message.
				if( year < 0 ) {
					year = -1;
					Toast.makeText(BzReConInput.this, yearGanZhi + "", Toast.LENGTH_SHORT).show();
					return;
				}
				// Index 0 maps to 1984; for example, index 10 gives 1994.
				year += 1984;

				/* 找相应月份 */
				zhiStr = monthBranch;
				monthIndex = -1;
				// monthIndex is the branch's position in branchesFromYin, so month counting starts
				// at that list's first branch.
				for(int i = 0; i < 12; i++) {
					if( GanZhiUtil.branchesFromYin[i].equals(zhiStr) ) {
						monthIndex = i;
						break;
					}
				}
			
				if( monthIndex < 0 ) {
					Toast.makeText(BzReConInput.this, monthGanZhi + "", Toast.LENGTH_SHORT).show();
					return;
				}else { 
					// Shifts the value to 1..12, the cases handled by the solar-term switch below.
					monthIndex++;

					/* 月起成干支 */
					String[] monthDgzSeq = null;
					String yearGan = yearGanZhi.substring(0, 1);
					if( yearGan.equals("") || yearGan.equals("") ) {
						monthDgzSeq = GanZhiUtil.ganZhiSeqBingYin;
					}else if( yearGan.equals("") || yearGan.equals("") ) {
						monthDgzSeq = GanZhiUtil.ganZhiSeqWuYin;
					}else if( yearGan.equals("") || yearGan.equals("") ) {
						monthDgzSeq = GanZhiUtil.ganZhiSeqGengYin;
					}else if( yearGan.equals("") || yearGan.equals("") ) {
						monthDgzSeq = GanZhiUtil.ganZhiSeqRenYin;
					}else if( yearGan.equals("") || yearGan.equals("") ) {
						monthDgzSeq = GanZhiUtil.ganZhiSeqJiaYin;
					}

					// The month pillar must equal the entry at the month's position in the
					// sequence picked by the year stem; for monthIndex 1 that is element 0.
					String expectedMonthGanZhi = monthDgzSeq[monthIndex - 1];
						
					if( !expectedMonthGanZhi.equals(monthStem + monthBranch) ) {
						Toast.makeText(BzReConInput.this, yearGanZhi + "" + monthGanZhi + "", Toast.LENGTH_SHORT).show(); 
						return;
					}else {  
						/* 找相应的天 */
						int dayGanZhiIndex = GanZhiUtil.indexOfSexagenary(dayGanZhi);
						// Same validity rule as for the year pillar.
						if( dayGanZhiIndex < 0 ) {
							Toast.makeText(BzReConInput.this, dayGanZhi + "", Toast.LENGTH_SHORT).show();
							return;
						}
						zhiStr = hourBranch;
						branchIndex = -1;
						// branchIndex, in 0..11, is the hour branch's position in earthlyBranches
						// and indexes the hour sequences in hourGanZhiOf.
						for(int i = 0; i < 12; i++) {
							if( GanZhiUtil.earthlyBranches[i].equals(zhiStr) ) {
								branchIndex = i;
								break;
							}
						}

						if( branchIndex < 0 ) {
							Toast.makeText(BzReConInput.this, hourGanZhi + "", Toast.LENGTH_SHORT).show();
							return;
						}else {
							/* 查看时干支与日干支是否相符 */
							String expectedHourGanZhi = hourGanZhiOf(dayGanZhi, branchIndex);

							// When the hour pillar does not fit the day, it may still be the first
							// hour of the following day. The next sexagenary index wraps modulo 60
							// (59 becomes 0), and a match with that day's hour-0 pillar sets
							// lateZiHour; otherwise the run stops.
							if( !expectedHourGanZhi.equals(hourStem + hourBranch) ) {
								int seq = (GanZhiUtil.indexOfSexagenary(dayGanZhi) + 1) % 60;
								String ziStr = hourGanZhiOf( GanZhiUtil.ganZhiSexagenary[seq], 0 );
								if( ziStr.equals(hourStem + hourBranch) ) {
									lateZiHour = true;
								}else {
									Toast.makeText(BzReConInput.this, dayGanZhi + "" + hourGanZhi + "", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							
							/* 
							 * 找出不早于最小年的最早同干支年，之后每次加60年
							 */
							int offset = year;
							// year is at least 1984 at this point, so this guard trips only if
							// minYear is set above that.
							if( offset < minYear ) {
								Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
								return;
							}else {
								/* 起始年 */
								int startYear = offset; 
								// Steps back by 60 while the year stays at or above minYear,
								// keeping the last such value. Starting from 1994, both 1994 and
								// 1934 pass and 1874 does not, so startYear becomes 1934.
								while( offset >= minYear ) {
									startYear = offset; 
									offset -= 60;
								}

								if( startYear < 0 ) {
									Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
									return;
								}

								List<SolarTerm> daysList;
								candidates.clear();
								// Each pass handles one year with the same pillar; starting from
								// 1934 it visits 1934 and 1994, then stops because 2054 exceeds
								// maxYear.
								while( startYear <= maxYear ) {
									/*
									 * 取该月的起止时间
									 */
									SolarTermTable table = new SolarTermTable();
									boolean monthKnown = true;
									// The span runs between two consecutive odd entries of
									// termsOfYear, so each list must hold at least 24 entries.
									// Month n from 3 to 12 uses entries 2n-5 and 2n-3; month 1
									// uses entries 21 and 23 of the previous year; month 2 runs
									// from the previous year's entry 23 to this year's entry 1.
									switch( monthIndex ) {
									case 1:
										daysList = table.termsOfYear(startYear - 1);
										startMillis = daysList.get(21).date.getTime();
										endMillis = daysList.get(23).date.getTime();
										break;
									case 2:
										daysList = table.termsOfYear(startYear - 1);
										List<SolarTerm> daysListEx = table.termsOfYear(startYear);
										startMillis = daysList.get(23).date.getTime();
										endMillis = daysListEx.get(1).date.getTime();
										break;
									case 3:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(1).date.getTime();
										endMillis = daysList.get(3).date.getTime();
										break;
									case 4:
										daysList = table.termsOfYear(startYear);

										startMillis = daysList.get(3).date.getTime();
										endMillis = daysList.get(5).date.getTime();											
										break;
									case 5:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(5).date.getTime();
										endMillis = daysList.get(7).date.getTime();											
										break;
									case 6:
										daysList = table.termsOfYear(startYear);

										startMillis = daysList.get(7).date.getTime();
										endMillis = daysList.get(9).date.getTime();											
										break;
									case 7:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(9).date.getTime();
										endMillis = daysList.get(11).date.getTime();											
										break;
									case 8:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(11).date.getTime();
										endMillis = daysList.get(13).date.getTime();											
										break;
									case 9:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(13).date.getTime();
										endMillis = daysList.get(15).date.getTime();											
										break;
									case 10:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(15).date.getTime();
										endMillis = daysList.get(17).date.getTime();											
										break;
									case 11:
										daysList = table.termsOfYear(startYear);

										startMillis = daysList.get(17).date.getTime();
										endMillis = daysList.get(19).date.getTime();											
										break;
									case 12:
										daysList = table.termsOfYear(startYear);
										startMillis = daysList.get(19).date.getTime();
										endMillis = daysList.get(21).date.getTime();											
										break;
									default: monthKnown = false; break;
									}

									if( monthKnown ) {
										DateCandidate dc = null;
										if( startMillis <= endMillis ) {
											long dayMillis = 0;
											long dayCursor = startMillis;
											// Walks forward one day (86,400,000 ms) at a time from
											// the span start and stops at the first day whose
											// pillar matches.
											while( dayCursor <= endMillis ) {
												String ganZhi = ganAt( dayCursor );

												if( ganZhi.equals(dayGanZhi) ) {
													dayMillis = dayCursor;
													break;
												}else {
													dayCursor += 24 * 60 * 60 * 1000;													
												}
											}
											// Once the walk overruns the end, the exact end
											// instant is also tested, because the last step can
											// jump past it.
											if( dayCursor > endMillis ) {
												String ganZhi = ganAt( endMillis );
												if( ganZhi.equals(dayGanZhi) ) {
													dayMillis = endMillis;
												}
											}

											/* 找到日干支对应的天 */
											if( dayMillis != 0 ) {
												// dayMillis stays 0 when no day in the span matches,
												// and that year then yields no candidate.
												Time startTime = new Time();
												startTime.switchTimezone("GMT");
												startTime.set(startMillis);
												Time endTime = new Time();
												endTime.switchTimezone("GMT");
												endTime.set(endMillis);
												// Calendar fields of the matched day are read in
												// GMT, which agrees with how the span and baseDate
												// were produced.
												Time foundDateTime = new Time();
												foundDateTime.switchTimezone("GMT");
												foundDateTime.set(dayMillis);

												// This local year shadows the year field, which
												// keeps the pillar's base year for the rest of the
												// loop.
												int year = foundDateTime.year;
												int month = foundDateTime.month + 1;
												int day = foundDateTime.monthDay;
												// Each hour branch maps to a two-hour window. This
												// chain gives odd start hours 1 through 21, and the
												// first branch uses 23 on a late-zi run and 0
												// otherwise; a branch matching no test gets 0.
												int startHour = 5; 
												if( hourBranch.equals("") ) {
													startHour = lateZiHour ? 23 : 0; 
												}else if( hourBranch.equals("") ) { 
													startHour = 1;
												}else if( hourBranch.equals("") ) { 
													startHour = 3;
												}else if( hourBranch.equals("") ) { 
													startHour = 5;
												}else if( hourBranch.equals("") ) { 
													startHour = 7;
												}else if( hourBranch.equals("") ) { 
													startHour = 9;
												}else if( hourBranch.equals("") ) { 
													startHour = 11;
												}else if( hourBranch.equals("") ) { 
													startHour = 13;
												}else if( hourBranch.equals("") ) { 
													startHour = 15;
												}else if( hourBranch.equals("") ) { 
													startHour = 17;
												}else if( hourBranch.equals("") ) { 
													startHour = 19;
												}else if( hourBranch.equals("") ) { 
													startHour = 21;
												}else {
													startHour = 0;
												}

												// End hours run 2 through 22 in step with the start
												// hours; the first branch again depends on
												// lateZiHour, and an unmatched branch keeps 0.
												int endHour = 0;
												if( hourBranch.equals("") ) {
													endHour = lateZiHour ? 23 : 0; 
												}else if( hourBranch.equals("") ) { 
													endHour = 2;
												}else if( hourBranch.equals("") ) { 
													endHour = 4;
												}else if( hourBranch.equals("") ) { 
													endHour = 6;
												}else if( hourBranch.equals("") ) { 
													endHour = 8;
												}else if( hourBranch.equals("") ) { 
													endHour = 10;
												}else if( hourBranch.equals("") ) { 
													endHour = 12;
												}else if( hourBranch.equals("") ) { 
													endHour = 14;
												}else if( hourBranch.equals("") ) { 
													endHour = 16;
												}else if( hourBranch.equals("") ) {
													endHour = 18;
												}else if( hourBranch.equals("") ) {
													endHour = 20;
												}else if( hourBranch.equals("") ) {
													endHour = 22;
												}

												SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												sf.setTimeZone(TimeZone.getTimeZone("GMT"));

												String endDateStr = "" + year + "-" + month + "-" + day + "" + endHour + "" + 59 + "";
												// The window starts one second into its start hour.
												String startDateStr = "" + year + "-" + month + "-" + day + " " + startHour + ":00:01";

												long hourEndMillis = 0, hourStartMillis = 0;
												// hourInMonth is cleared either by a parse failure,
												// which drops only this year's candidate, or by the
												// overlap check below. That check rejects a window
												// ending before the span starts or starting after it
												// ends, which matters on days where a month boundary
												// falls.
												boolean hourInMonth = true;

												try {
													hourEndMillis = sf.parse(endDateStr).getTime();
													hourStartMillis = sf.parse(startDateStr).getTime();
												}catch(Exception exp) {
													exp.printStackTrace();
													hourInMonth = false;
												}

												/* 该时辰须落在本月起止时间之内 */
												if( ( hourEndMillis < startMillis ) || ( hourStartMillis > endMillis ) ) {
													hourInMonth = false;
												}

												/* 找到对应的天，保存下 */
												if( hourInMonth ) {
													dc = new DateCandidate();
													dc.year = year;
													dc.month = month;
													dc.day = day;
													// The stored hour is the window's start hour, not
													// its end hour.
													dc.hour = startHour;
													dc.kind = 1;
												}
											}
										}else {
											// Reached when a span's end comes before its start; a
											// message is shown and the search continues with the
											// next cycle.
											Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
										}

										if( dc != null ) {
											candidates.add(dc);
										}
									}else {
										Toast.makeText(BzReConInput.this, "系统时间错误", Toast.LENGTH_SHORT).show();
									}

									// Moves to the next year with the same year pillar.
									startYear += 60;
								}

								/* 弹出对话框显示年月日时供用户选择 */
								int infoSize = candidates.size();
								// Each candidate becomes one dialog line: year, month, day, then
								// the hour branch, plus an extra marker on a late-zi run. The
								// position of a chosen line in the list equals its index in
								// candidates.
								if( infoSize != 0 ) {
									String[] choices = new String[infoSize];
									for(int i = 0; i < infoSize; i++) {
										DateCandidate dc = candidates.get(i);
										/* 年月日 */
										String str = "" + dc.year + "" + dc.month + "" + dc.day + "";
										str += hourBranch + "";
										if( lateZiHour ) {
											str += "";
										}

										choices[i] = str;
									}

									AlertDialog.Builder builder = new AlertDialog.Builder(BzReConInput.this);
									builder.setTitle("");
									builder.setItems( choices, new BzReConInputDateListener(BzReConInput.this) );
									builder.show();
								}else {
									// If no candidate was found in any cycle, the run ends with
									// only a message.
									Toast.makeText(BzReConInput.this, "", Toast.LENGTH_SHORT).show();										
								}
							}
						}
					}
				}				
			}
		});
		/* ========= 处理运行反推 end ========== */
	}

	/* 按距参考时间的天数求日干支 */
	public final String ganAt(long millis) {
		// Counts whole days from baseDate, truncated by integer division, adds a fixed offset of
		// 40 and reduces modulo 60. A moment 5 days after baseDate gives index 45, and one 25 days
		// after gives 65 % 60 = 5. The index stays within 0..59 only while the day count is at
		// least -40.
		int idx = (int) ((millis - baseDate.getTime()) / (24 * 60 * 60 * 1000)) + 60 - 20;  
		idx = idx % 60;

		return GanZhiUtil.ganZhiSexagenary[idx];
	}

	/* 按日干支和时支序号求时干支 */
	public final String hourGanZhiOf(String dayGanZhi, int hourBranchIndex) {
		// The first character of the day pillar picks one of five hour sequences, two stems per
		// sequence, and hourBranchIndex (0..11) then picks the entry; if no stem test matches, the
		// initial value is returned unchanged.
		String dayGan = dayGanZhi.substring(0, 1);
		String hourGanZhi = "";
		if( dayGan.equals("")||dayGan.equals("") ) {
			hourGanZhi = GanZhiUtil.ganZhiSeqJiaZi[hourBranchIndex];
		}else if( dayGan.equals("")||dayGan.equals("") ) {
			hourGanZhi = GanZhiUtil.ganZhiSeqBingZi[hourBranchIndex];
		}else if( dayGan.equals("")||dayGan.equals("") ) {
			hourGanZhi = GanZhiUtil.ganZhiSeqWuZi[hourBranchIndex];
		}else if( dayGan.equals("")||dayGan.equals("") ) {
			hourGanZhi = GanZhiUtil.ganZhiSeqGengZi[hourBranchIndex];
		}else if( dayGan.equals("")||dayGan.equals("") ) {
			hourGanZhi = GanZhiUtil.ganZhiSeqRenZi[hourBranchIndex];
		}

		return hourGanZhi;
	}
}
