/*
 * Turns the date, time, sex and place entered on the calculation screen into a computed chart,
 * then opens the analysis screen. On a click it reads the inputs into the static CalcState and
 * checks a leap lunar month. It converts between lunar and solar dates with LunarConverter and can
 * shift the time to true solar time from the birthplace longitude. The final moment is copied to
 * the activity, CalcState and CsSettings before LunarDateCalc computes. An early return leaves the
 * screen open, but the CalcState fields written before it stay changed.
 */
package app.calendar;

import android.view.View;

import app.clock.TimeParser;
import app.garrovia.CalcState;

import app.util.StringUtil;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

import java.util.Calendar;

public class DateSubmitListener implements View.OnClickListener {
    public final CSMainActivity activity;

    public DateSubmitListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CSMainActivity act = activity;
        // Both boxes need plain integers, because parseInt below throws on empty or non-numeric
        // text and no range is checked.
        String hourText = StringUtil.textOf(act.hourEdit);
        String minuteText = StringUtil.textOf(act.minuteEdit);
        // The picked date goes to the solar or the lunar fields, depending on input mode; the
        // other set is filled by the conversion further down.
        if (CalcState.isSolarInput) {
            CalcState.solarYear = act.selectedYear;
            CalcState.solarMonth = act.selectedMonth;
            CalcState.solarDay = act.selectedDay;
        } else {
            CalcState.lunarYear = act.selectedYear;
            CalcState.lunarMonth = act.selectedMonth;
            CalcState.lunarDay = act.selectedDay;
        }
        CalcState.hour = Integer.parseInt(hourText);
        CalcState.minute = Integer.parseInt(minuteText);
        boolean valid = true;
        // A leap lunar month must exist in that year and have enough days
        if (!CalcState.isSolarInput && CalcState.isLeapMonth) {
            // The input passes only if the year's leap month equals the chosen month and has at
            // least the chosen day. For example, with leapMonthOf giving 4 and 29 leap days, month
            // 4 day 30 is rejected.
            int leapMonth = app.almanac.LunarConverter.leapMonthOf(CalcState.lunarYear);
            int leapDays = app.almanac.LunarConverter.leapMonthDays(CalcState.lunarYear);
            if (leapMonth != CalcState.lunarMonth) {
                valid = false;
                act.showError("农历" + CalcState.lunarYear + "年无闰" + CalcState.lunarMonth + "月");
            } else if (leapDays < CalcState.lunarDay) {
                valid = false;
                act.showError("闰" + CalcState.lunarMonth + "月，无" + CalcState.lunarDay + "日");
            }
        }
        // After an error only the date, hour and minute fields of CalcState have been written.
        if (!valid) return;
        // The true-solar-time box is read first, and the place is the province and city of the
        // spinners.
        CalcState.useCustomTime = act.customTimeCheck.isChecked();
        // The province name is joined directly to the city name, with no separator.
        if (CalcState.useCustomTime) CalcState.customTime = act.selectedProvince + act.selectedCity;
        CalcState.userName = StringUtil.textOf(act.userName);
        StringUtil.log(StringUtil.builder("runFx User.mz_name "), CalcState.userName, "test");
        boolean success = false;
        app.almanac.DayInfo info = null;
        // For lunar input a null conversion ends the click silently, without showing an error.
        if (!CalcState.isSolarInput) {
            info = app.almanac.LunarConverter.convertLunar(CalcState.lunarYear, CalcState.lunarMonth, CalcState.lunarDay, CalcState.isLeapMonth);
            if (info == null) {
                return;
            } else {
                CalcState.solarYear = info.solarYear;
                CalcState.solarMonth = info.solarMonth;
                CalcState.solarDay = info.solarDay;
                CalcState.lunarYearText = StringUtil.builder("").append(info.lunarYear).toString();
                CalcState.title = info.title;
                CalcState.message = info.message;
            }
        } else {
            // For solar input the leap flag comes from the conversion, which replaces whatever the
            // checkbox last stored.
            info = app.almanac.LunarConverter.convertSolar(CalcState.solarYear, CalcState.solarMonth, CalcState.solarDay);
            CalcState.lunarYear = info.lunarYear;
            CalcState.lunarMonth = info.lunarMonth;
            CalcState.lunarDay = info.lunarDay;
            CalcState.lunarYearText = StringUtil.builder("").append(info.lunarYear).toString();
            CalcState.title = info.title;
            CalcState.message = info.message;
            CalcState.isLeapMonth = info.isLeapMonth;
        }
        if (CalcState.useCustomTime) {
            // The builder gives an unpadded date and hour such as 1990-5-3 8:, to which the minute
            // and a fixed ":01" seconds part are joined.
            String inputStr = StringUtil.join(
                StringUtil.builder("").append(CalcState.solarYear).append("-").append(CalcState.solarMonth).append("-").append(CalcState.solarDay).append(" ").append(CalcState.hour).append(":"),
                CalcState.minute, ":01");
            // True solar time: TimeParser shifts the clock by 4 minutes per degree of the birthplace's
            // longitude away from 120 degrees east, then applies its equation-of-time table. An unknown
            // place or an unparsable time gives null.
            String longitude = act.cityData.getLongitude(act.selectedProvince, act.selectedCity, null);
            Calendar result = null;
            if (longitude != null) result = new TimeParser().parseCalendar(longitude, inputStr, false);
            // A missing longitude or a null parse result ends the click with no message and no
            // navigation.
            if (result == null) return;
            act.calcYear = result.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1.
            act.calcMonth = result.get(Calendar.MONTH) + 1;
            act.calcDay = result.get(Calendar.DAY_OF_MONTH);
            act.calcHour = result.get(Calendar.HOUR_OF_DAY);
            act.calcMinute = result.get(Calendar.MINUTE);
            // A seconds value above 30 rounds the minute up, short of the next hour.
            if (result.get(Calendar.SECOND) > 30 && act.calcMinute < 59) act.calcMinute++;
        } else {
            // Without true solar time the entered solar date and clock time are used unchanged.
            act.calcYear = CalcState.solarYear;
            act.calcMonth = CalcState.solarMonth;
            act.calcDay = CalcState.solarDay;
            act.calcHour = CalcState.hour;
            act.calcMinute = CalcState.minute;
        }
        CalcState.calcYear = act.calcYear;
        CalcState.calcMonth = act.calcMonth;
        CalcState.calcDay = act.calcDay;
        CalcState.calcHour = act.calcHour;
        CalcState.calcMinute = act.calcMinute;
        // currentCalc is static, so it stays reachable after this screen is left. reverseOrder is
        // set on it before the compute call.
        CSMainActivity.currentCalc = new app.almanac.LunarDateCalc(act.calcYear, act.calcMonth, act.calcDay, act.calcHour, act.calcMinute, CalcState.sex);
        CSMainActivity.currentCalc.reverseOrder = CalcState.reverseOrder;
        // These CsSettings fields hold values under unrelated names: startHour takes the year,
        // startMinute the month, endHour the day, endMinute the hour, stepValue the minute and
        // maxValue the lunar year.
        CsSettings.selectedIndex = CalcState.sex;
        CsSettings.startHour = CalcState.calcYear;
        CsSettings.startMinute = CalcState.calcMonth;
        CsSettings.endHour = CalcState.calcDay;
        CsSettings.endMinute = CalcState.calcHour;
        CsSettings.stepValue = CalcState.calcMinute;
        CsSettings.maxValue = CalcState.lunarYear;
        CsSettings.title = CalcState.title;
        CsSettings.message = CalcState.message;
        CsSettings.showHints = CalcState.reverseOrder;
        CsSettings.retryCount = CalcState.reverseOrder ? 1 : 0;
        // lastError carries the user name. A null or empty name becomes a default name, and a name
        // over 10 characters goes through truncate with a "..." argument.
        CsSettings.lastError = CalcState.userName;
        if (CsSettings.lastError == null || CsSettings.lastError.length() < 1) CsSettings.lastError = "无名";
        else if (CsSettings.lastError.length() > 10) CsSettings.lastError = StringUtil.truncate(CsSettings.lastError, 0, 10 - 1, new StringBuilder(), "...");
        // A false result ends the click before the analysis screen opens.
        success = CSMainActivity.currentCalc.computeLunarDate();
        if (!success) return;
        app.almanac.LunarDateCalc calc = CSMainActivity.currentCalc;
        app.almanac.LuckCycle luck = null;
        // The cycle is used only when currentCycle indexes into cycles. Otherwise label and count
        // keep their earlier values.
        if (calc.currentCycle >= 0 && calc.currentCycle < calc.cycles.size()) luck = calc.cycles.get(calc.currentCycle);
        if (CSMainActivity.currentCalc != null) {
            if (luck != null) {
                CsSettings.label = luck.pillar;
                CsSettings.count = luck.startYear;
                android.util.Log.v("test", StringUtil.builder("constructBz() getcurrentLuck ").append(CsSettings.label).append(" ").append(CsSettings.count).toString());
            }
            act.startActivity(new android.content.Intent(act, com.example.mls.mdsliuyao.cs.AnalysizeTimeNote.class));
        }
    }
}
