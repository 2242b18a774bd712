/*
 * Computes the year, month, day and hour pillars for a set local date and time, then builds a list
 * of luck cycles and finds which of them holds the present moment. A caller constructs it with the
 * time and mode and then calls computeLunarDate, which parses the time in GMT and loads the
 * solar-term lists for the year before, the year itself and the year after. It then places the
 * time in a term year with yearIndexFor and in a term month with monthIndexFor. monthIndexFor also
 * leaves that month's bounds in startTime and endTime, which the backward or forward cycle builder
 * reads next, with dayStartTime giving each later cycle's start. The four pillars are also written
 * to static fields of CalcState, and the term lists and month bounds are then reloaded for the
 * present date.
 */
package app.almanac;

import android.util.Log;

import app.garrovia.CalcState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 按设定的时间排四柱并起大运
 */
public class LunarDateCalc {
	/**
	 * Shared by every instance; computeLunarDate sets its zone to GMT on each call before parsing
	 * with it.
	 */
	public static SimpleDateFormat dateFormat= new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Filled by loadTables; yearIndexFor and monthIndexFor read entries up to index 23, so each
	 * list needs at least 24 entries.
	 */
	public List<SolarTerm> monthEntries = null,//当年的节气
	prevMonthEntries= null,//上一年的节气
	nextMonthEntries= null;//下一年的节气
	/**
	 * Replaced on every dayStartTime call, so it only reflects the last cycle start that was
	 * computed.
	 */
	public List<SolarTerm> dayEntries= null;//计算起运时刻所用的节气
	public SolarTermTable solarTermTable=new SolarTermTable();//存放节气
	public int year =0;
	
	public int month=0;
	public int day=0;
	public int hour=0;
	public int minute=0;
	/**
	 * Set by yearIndexFor: one less than year when the time falls before the year's boundary
	 * entry, one more when at or after the next one.
	 */
	public int cycleIndex=0;//按节气划分的年份
	public int monthIndex=0;//节气月的序号，1~12
	public String yearPillar=null;//年柱的干支
	public String monthPillar=null;//月柱的干支
	public String dayPillar=null;//日柱的干支
	public String hourPillar=null;//时柱的干支
	public int dayOffset=0;//距本月节气起始的天数
	public int yearIndex=0;//起运的年份
	public int startIndex=0;//起运年的干支序号
	public int monthPillarIndex=0;//月柱的干支序号
	public int yearPillarIndex=0;//年柱的干支序号
	/**
	 * Only read when hour is 23.
	 */
	public boolean reverseOrder=false;//为true时23点后不换日柱

	public long targetTime=0;//设定时间的毫秒值
	/**
	 * Both bounds are left by the last monthIndexFor call, so they describe the target's month
	 * only until computeLunarDate calls monthIndexFor again for the present time.
	 */
	public long startTime=0;//节气月的开始毫秒数
	public long endTime=0;//节气月的结束毫秒数
	public String tempStem=null;
	public String tempBranch=null;

	public int mode=1;//大运排列的顺序，为1时阳年顺排、阴年逆排，否则相反
	public int cycleCount=0;//起运前的整年数
	public int yearCount=0;//起运前的年数
	public int lunarMonth=0;//起运的月
	public int lunarDay=0;
	public List<LuckCycle> cycles= new ArrayList<LuckCycle>();
	
	public int yearMatch=0;//当前时间的节气年
	public int currentIndex=0;//当前时间的节气月序号
	public int currentYear=0;
	public long baseTime= 0;//基准时间的毫秒数
	public Date baseDate= null;//基准时间
	public Date targetDate= null;//要处理的时间
	/**
	 * Set near the end of computeLunarDate to the last cycle whose start is before now, or -1 once
	 * now is past the estimated end of the last cycle.
	 */
	public int currentCycle=-1;//现在所处大运的序号
	/**
	 * Only stores the values; month is 1-based because it goes straight into the parsed date text.
	 * computeLunarDate must be called to get any result.
	 */
	public LunarDateCalc(int year,int month,int day,int hour,int minute,int mode){
		super();
		this.year=year;
		this.month=month;
		this.day=day;
		this.hour=hour;
		this.minute=minute;
		this.mode=mode;
	}

	//返回按节气划分的年份
	public final int yearIndexFor(int year,long targetTime){
		if((prevMonthEntries==null)||(monthEntries==null))
			return -1;
		long startTime=prevMonthEntries.get(21).date.getTime();
		long endTime=monthEntries.get(21).date.getTime();
		if (targetTime <startTime)
			return (year-1);
		else if (targetTime >=endTime)
			return (year+1);
		else if((targetTime >=startTime)&&
				(targetTime <endTime))
			return year;
		return -1;
	}

	//返回节气月的序号，并记下该月的起止时间
	public final int monthIndexFor(long targetTime){
		if((prevMonthEntries==null)||(monthEntries==null))
			return -1;
		startTime=prevMonthEntries.get(21).date.getTime();
		endTime=prevMonthEntries.get(23).date.getTime();
		tempStem="";
		tempBranch="";
		
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 1;}	
		startTime=endTime;
		endTime=monthEntries.get(1).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 2;
		}
		startTime=endTime;
		endTime=monthEntries.get(3).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 3;
		}
		
		startTime=endTime;
		endTime=monthEntries.get(5).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 4;
		}
		startTime=endTime;
		endTime=monthEntries.get(7).date.getTime();
		tempStem=tempBranch;
		tempBranch="";
		
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 5;
		}
		startTime=endTime;
		endTime=monthEntries.get(9).date.getTime();
		tempStem=tempBranch;
		tempBranch="";
		
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 6;
		}
		startTime=endTime;
		endTime=monthEntries.get(11).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 7;
		}
		startTime=endTime;
		endTime=monthEntries.get(13).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 8;
		}
		startTime=endTime;
		endTime=monthEntries.get(15).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 9;
		}
		startTime=endTime;
		endTime=monthEntries.get(17).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 10;
		}
		startTime=endTime;
		endTime=monthEntries.get(19).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 11;
		}
		startTime=endTime;
		endTime=monthEntries.get(21).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 12;
		}
		startTime=endTime;
		endTime=monthEntries.get(23).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 1;
		}
		startTime=endTime;
		// nextMonthEntries is read without a null check, so loadTables must have succeeded first.
		endTime=nextMonthEntries.get(1).date.getTime();
		tempStem=tempBranch;
		tempBranch="";
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 2;
		}
		startTime=endTime;
		endTime=nextMonthEntries.get(3).date.getTime();
		tempStem=tempBranch;
		tempBranch="";
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 3;
		}
		
		//再按上一年较早的节气判断
		startTime=prevMonthEntries.get(15).date.getTime();
		endTime=prevMonthEntries.get(17).date.getTime();
		tempStem="";
		tempBranch="";
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 10;
		}
		startTime=endTime;
		endTime=prevMonthEntries.get(19).date.getTime();
		tempStem=tempBranch;
		tempBranch="";
		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 11;
		}
		startTime=endTime;
		endTime=prevMonthEntries.get(21).date.getTime();
		tempStem=tempBranch;
		tempBranch="";

		if ((targetTime >= startTime)
				&& (targetTime < endTime)){
			return 12;
		}
		return -1;
	}

	
	/**
	 * 通过各月节气起始时间来获得起运时刻,
	 * 参数以序列值方便使用
	 * @param position 0-11 月的序号
	 * @param day 偏移的天数
	 * @return 起运时刻的毫秒数，找不到时为0
	 */
	public final long dayStartTime(int year,int position,int day){
		// Positions 0 and 1 are months 1 and 2, whose starts monthIndexFor takes from the previous
		// year's entries 21 and 23.
		dayEntries = (position<2)?solarTermTable.termsOfYear(year-1):solarTermTable.termsOfYear(year);
		if (dayEntries == null)
			return 0;
		int index = -1;//节气序号
		switch (position) {
		case 0:
			index = 21;
			break;
		case 1:
			index = 23;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 3;
			break;
		case 4:
			index = 5;
			break;
		case 5:
			index = 7;
			break;
		case 6:
			index = 9;
			break;
		case 7:
			index = 11;
			break;
		case 8:
			index = 13;
			break;
		case 9:
			index = 15;
			break;
		case 10:
			index = 17;
			break;
		case 11:
			index = 19;
			break;
		}
		// Positions outside 0 to 11 leave index at -1 and give 0, as a missing year's list does.
		if (index == -1)
			return 0;
		long time= dayEntries.get(index).date.getTime();
 
		return (time+day*86400000L);
	}
	//按日柱的天干和钟点取时柱，天干不符时返回null
	public final String lookupPillar(String dayPillar,int hour){
		int i=0;
		if(hour>=1&& hour<3){
			i=1;
		}
		if(hour>=3&& hour<5){
			i=2;
		}
		if(hour>=5&& hour<7){
			i=3;
		}
		if(hour>=7&& hour<9){
			i=4;
		}
		if(hour>=9&& hour<11){
			i=5;
		}
		if(hour>=11&& hour<13){
			i=6;
		}
		if(hour>=13&& hour<15){
			i=7;
		}
		if(hour>=15&& hour<17){
			i=8;
		}
		if(hour>=17&& hour<19){
			i=9;
		}
		if(hour>=19&& hour<21){
			i=10;
		}
		if(hour>=21&& hour<23){
			i=11;
		}
		// Only the first character chooses the sequence; an empty dayPillar makes substring throw
		// and a null one throws NullPointerException.
		String tian=dayPillar.substring(0,1);
		String hourPillar=null;
		if(("").equals(tian)||("").equals(tian)){
			hourPillar=GanZhiUtil.ganZhiSeqJiaZi[i];
		}
		else if(("").equals(tian)||("").equals(tian)){
			hourPillar=GanZhiUtil.ganZhiSeqBingZi[i];
		}
		else if(("").equals(tian)||("").equals(tian)){
			hourPillar=GanZhiUtil.ganZhiSeqWuZi[i];
		}
		else if(("").equals(tian)||("").equals(tian)){
			hourPillar=GanZhiUtil.ganZhiSeqGengZi[i];
		}
		else if(("").equals(tian)||("").equals(tian)){
			hourPillar=GanZhiUtil.ganZhiSeqRenZi[i];
		}
		return hourPillar;
	}
	/**
	 * 排出年、月、日、时四柱，并起大运
	 */
	public boolean computeLunarDate(){
		// The local format is also set to GMT, so the target and base times are parsed in the same
		// zone and their difference counts whole days without a zone shift.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		TimeZone timeZone = TimeZone.getTimeZone("GMT");
		LunarDateCalc.dateFormat.setTimeZone(timeZone);
		dateFormat.setTimeZone(timeZone);
		String tempString = year + "-" + month + "-" + day + " "
				+ hour + ":" + minute + "";

		try {
			targetDate = dateFormat.parse(tempString);
			baseDate = LunarDateCalc.dateFormat.parse("");
			baseTime = baseDate.getTime();	
			targetTime = targetDate.getTime();
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		if(!loadTables(year))
			return false;
		// The term year, not the calendar year, selects the year pillar.
		cycleIndex=yearIndexFor(year,targetTime);
		if(cycleIndex==-1)
			return false;
		// 年柱
		yearPillar=GanZhiUtil.ganZhiSexagenary[(cycleIndex-1864)%60];
		if(yearPillar==null)
			return false;
		// 月柱
		monthIndex=monthIndexFor(targetTime);
		// monthIndexFor returns 1 to 12 on a match, so monthIndex-1 below stays within 0 to 11.
		if(monthIndex<=0)
			return false;
		// The year pillar's first character chooses which twelve-entry month sequence is used.
		String tian1=yearPillar.substring(0,1);
		if(("").equals(tian1)||("").equals(tian1)){
			monthPillar=GanZhiUtil.ganZhiSeqBingYin[monthIndex-1];
		}
		else if(("").equals(tian1)||("").equals(tian1)){
			monthPillar=GanZhiUtil.ganZhiSeqWuYin[monthIndex-1];
		}
		else if(("").equals(tian1)||("").equals(tian1)){
			monthPillar=GanZhiUtil.ganZhiSeqGengYin[monthIndex-1];
		}
		else if(("").equals(tian1)||("").equals(tian1)){
			monthPillar=GanZhiUtil.ganZhiSeqRenYin[monthIndex-1];
		}
		else if(("").equals(tian1)||("").equals(tian1)){
			monthPillar=GanZhiUtil.ganZhiSeqJiaYin[monthIndex-1];
		}
		else{
			return false;
		}
		if(monthPillar==null)
			return false;
		// 日柱，按距基准时间的天数推算
		dayPillar=GanZhiUtil
			.ganZhiSexagenary[((int)((targetTime-baseTime)/86400000)+40)%60];
		if(dayPillar==null)
			return false;
		// 23点后按次日的日干推时柱
		if(hour==23){
			int k=GanZhiUtil
				.indexOfSexagenary(dayPillar);
			if (k<0) return false;
			hourPillar=GanZhiUtil
				.ganZhiSexagenary[(k+1)%60];
			hourPillar=lookupPillar(hourPillar,0);
			if (hourPillar==null) return false;
			if(!reverseOrder){
				dayPillar=GanZhiUtil
				.ganZhiSexagenary[(k+1)%60];
			}
		}
		else
			hourPillar=lookupPillar(dayPillar,hour);
		 if(hourPillar==null) return false;
		// 距本月节气起始的天数
		dayOffset=(int)((targetTime-startTime)/86400000);
			CalcState.yearPillar=yearPillar;
			CalcState.monthPillar=monthPillar;
			CalcState.dayPillar=dayPillar;
			CalcState.hourPillar=hourPillar;
			dayPillar.substring(0,1);
			// 年干的阴阳：阳干为1，阴干为0
			int tian2=-1;
				for(int i=0;i<10;i++){
					if(GanZhiUtil.heavenlyStems[i].equals(tian1)){
						tian2=i;
						break;
					}
				}

				int kk=(tian2==-1)?-1:(tian2+1)%2;
			boolean success=false;;//起大运

			if (kk==-1){
				success=false;
			}
			else if((mode==1&&(kk!=1))||(mode!=1&&(kk==1))) {
				success=buildBackwardCycles();
			}
			else{
				success=buildForwardCycles();
			}

			// From here the term lists and month bounds are reloaded for the present date, so
			// after this point startTime, endTime and the lists no longer describe the target
			// time.
			if(success){
				long now=System.currentTimeMillis();
				// The present date comes from the default-zone Calendar, while the target was
				// parsed as GMT.
				Calendar calendar = Calendar.getInstance();
				currentYear=calendar.get(Calendar.YEAR);
				int currentMonth=calendar.get(Calendar.MONTH)+ 1;
				int	currentDay=calendar.get(Calendar.DAY_OF_MONTH);
				int currentHour=calendar.get(Calendar.HOUR_OF_DAY);
				int currentMinute=calendar.get(Calendar.MINUTE);
				success=true;
				if(!loadTables(currentYear)){
					Log.v("test", "!constructJqList(currentYangliYear)");
					success=false;
				}
				else{
					yearMatch=yearIndexFor(currentYear,now);
					currentIndex=monthIndexFor(now);
					if((yearMatch<0)||(currentIndex<0))
						success=false;
					else if(cycles==null)
						success=false;
					else {
						int i=cycles.size();
						// Fewer than five cycles counts as failure; each builder adds nine, the
						// first one plus eight.
						if(i<5)
							success=false;
						else{
							// Keeps the highest index whose start is before now, and leaves
							// currentCycle unchanged when none is.
							for(int j=0;j<i;j++){
								long endTime_j=cycles.get(j).startTime;
								if(now>endTime_j){
									currentCycle=j;
								}
							}
							long endTime_j=cycles.get(i-1).startTime;
							// 已超过最后一步大运的结束时间
							if(now>(endTime_j+endTime_j-cycles.get(i-2).startTime)){
								currentCycle=-1;
							}
						}
					}
				}

			if (success)
				return true;
			else
				return false;
		}
		else {
			return false;}
	}

	
	/**
	 * 逆排大运：由本月节气起始到设定时间折算起运时间，大运干支从月柱逆推
	 * @return 月柱或年柱无效时为false
	 */
	public final boolean buildBackwardCycles(){
		//每12分钟折1日，30个单位折1月，360个单位(3天)折1年
		int diffTimeSeconds=(int)((targetTime-startTime)/720000)+1; 
		// Tracing 601 units: cycleCount 1 and remainder 241, so lunarMonth 8 and lunarDay 1. With
		// dayOffset 5, lunarDay becomes 6; monthIndex 3 makes lunarMonth 11, so yearCount = 1 +
		// 10/12 = 1 and lunarMonth = 10 % 12 = 10.
		cycleCount=diffTimeSeconds/360;
		int tempSeconds=diffTimeSeconds%360;
		lunarMonth=tempSeconds/30;
		lunarDay=tempSeconds%30;
		lunarDay+=dayOffset;
		lunarMonth+=lunarDay/30;
		lunarDay%=30;
		lunarMonth+=monthIndex;
		yearCount=cycleCount+(lunarMonth-1)/12;
		lunarMonth=(lunarMonth-1)%12;
		yearIndex=cycleIndex+yearCount;
		yearPillarIndex=GanZhiUtil.indexOfSexagenary(yearPillar);
		if(yearPillarIndex<0)
			return false;
		// Sixty-cycle index of the year in which the later cycles start, counted on from the year
		// pillar.
		startIndex=(yearPillarIndex+yearCount)%60;
		monthPillarIndex=GanZhiUtil
				.indexOfSexagenary(monthPillar);
		if(monthPillarIndex<0)
			return false;
		// The first cycle carries the month pillar from the target time itself, with one entry per
		// year before yearIndex, that is yearCount entries.
		LuckCycle cc= new LuckCycle();//产生第一运
		cc.pillar= monthPillar;
		cc.startYear= cycleIndex;
		cc.startTime= targetTime;
		for(int j=0;j<(yearIndex-cycleIndex);j++){
			int ganIndex= (yearPillarIndex+j)%60;
			String ganZhi= GanZhiUtil.ganZhiSexagenary[ganIndex];
			PlaceholderList p= new PlaceholderList();
			cc.years.add(p);
		}
		cycles.add(cc);
		//之后的8步大运
		int firstIndex=startIndex%60;
		GanZhiUtil
				.ganZhiSexagenary[firstIndex].substring(0, 1);
		for(int i=0;i<8;i++){
			LuckCycle c2= new LuckCycle();	
			// Each later cycle steps one place back from the month pillar; adding 60 keeps the
			// index non-negative, so index 0 at i = 0 gives 59.
			int iip=(monthPillarIndex+60-i-1)%60;
			c2.pillar= GanZhiUtil.ganZhiSexagenary[iip];
			// Cycles start ten years apart from yearIndex, each at the lunarMonth and lunarDay
			// position in its start year; the start time is 0 when that year's table is missing.
			c2.startYear= yearIndex+i*10;
			c2.startTime= dayStartTime(c2.startYear,lunarMonth,lunarDay);
			//每步大运内的10个流年
			for(int j=0;j<10;j++){
				int lip=(startIndex+i*10+j)%60;
				String ganZhi= GanZhiUtil.ganZhiSexagenary[lip];
				PlaceholderList p= new PlaceholderList();
				c2.years.add(p);
			}
			cycles.add(c2);
		}
		return true;
	}
	/**
	 * Lists holding more than one entry are cleared before the three fields are pointed at the
	 * lists for year, year-1 and year+1.
	 */
	public final boolean loadTables(int year){
		if((monthEntries!=null)&&monthEntries.size()>1)
			monthEntries.clear();
		if((prevMonthEntries!=null)&&prevMonthEntries.size()>1)
			prevMonthEntries.clear();
		if((nextMonthEntries!=null)&&nextMonthEntries.size()>1)
			nextMonthEntries.clear();
		
		List listone=(solarTermTable.termsOfYear(year));
		monthEntries=listone;
		listone=solarTermTable.termsOfYear(year-1);
		prevMonthEntries=listone;
		listone=solarTermTable.termsOfYear(year+1);
		nextMonthEntries=listone;
		// listone now holds the following year's list, so all three lists must be present for
		// true.
		if(monthEntries==null||prevMonthEntries==null||listone==null)
			return false;
		else
			return true;
	}
	/**
	 * 顺排大运：由设定时间到下一节气折算起运时间，大运干支从月柱顺推
	 * @return 月柱或年柱无效时为false
	 */
	public final boolean buildForwardCycles(){
		//每12分钟折1日，30个单位折1月，360个单位(3天)折1年
		int diffTimeSeconds=(int)((endTime-targetTime)/720000)+1; 
		cycleCount=diffTimeSeconds/360;
		int tempSeconds=diffTimeSeconds%360;
		lunarMonth=tempSeconds/30;
		lunarDay=tempSeconds%30;
		lunarDay+=dayOffset;
		lunarMonth+=lunarDay/30;
		lunarDay%=30;
		lunarMonth+=monthIndex;
		yearCount=cycleCount+(lunarMonth-1)/12;
		lunarMonth=(lunarMonth-1)%12;
		yearIndex=cycleIndex+yearCount;
		yearPillarIndex=GanZhiUtil.indexOfSexagenary(yearPillar);
		if(yearPillarIndex<0)
			return false;
		startIndex=(yearPillarIndex+yearCount)%60;
		monthPillarIndex=GanZhiUtil
				.indexOfSexagenary(monthPillar);
		if(monthPillarIndex<0)
			return false;
		LuckCycle cc= new LuckCycle();//产生第一运
		cc.pillar= monthPillar;
		cc.startYear= cycleIndex;
		cc.startTime= targetTime;
		for(int j=0;j<(yearIndex-cycleIndex);j++){
			int ganIndex= (yearPillarIndex+j)%60;
			String ganZhi= GanZhiUtil.ganZhiSexagenary[ganIndex];
			PlaceholderList p= new PlaceholderList();
			cc.years.add(p);
		}
		cycles.add(cc);
		//之后的8步大运
		int firstIndex=startIndex%60;
		GanZhiUtil
				.ganZhiSexagenary[firstIndex].substring(0, 1);
		for(int i=0;i<8;i++){
			LuckCycle c2= new LuckCycle();	
			// Each later cycle steps one place forward from the month pillar, wrapping at 60, so
			// index 59 at i = 0 gives 0.
			int iip=(monthPillarIndex+i+1)%60;
			c2.pillar= GanZhiUtil.ganZhiSexagenary[iip];
			c2.startYear= yearIndex+i*10;
			c2.startTime= dayStartTime(c2.startYear,lunarMonth,lunarDay);
			//每步大运内的10个流年
			for(int j=0;j<10;j++){
				int lip=(startIndex+i*10+j)%60;
				String ganZhi= GanZhiUtil.ganZhiSexagenary[lip];
				PlaceholderList p= new PlaceholderList();
				c2.years.add(p);
			}
			cycles.add(c2);
		}
		return true;
	}
}
