/*
 * Input screen for the time of a cast. It takes a Gregorian or lunar date (lunar dates may be in a
 * leap month), an hour and a minute, and optionally a birthplace or a longitude typed in degrees
 * and minutes for true solar time. Each date and time field opens its own list dialog, and the
 * item listeners update the shared public fields. getDayItems bounds the days to the chosen month,
 * and onMonthChanged pulls the day back when a month or calendar change makes it too large. The
 * province, city and district spinners cascade: choosing a province rebuilds the cities, and
 * choosing a city rebuilds the districts. buildTimeList lists the solar terms that fall in the
 * chosen month.
 */
package com.example.mls.mdsliuyao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.almanac.DayInfo;
import app.almanac.LunarConverter;
import app.almanac.SolarTerm;
import app.almanac.SolarTermTable;
import app.calendar.CityData;
import app.listener.CitySelectListener;
import app.listener.DayItemClickListener;
import app.listener.DistrictSelectListener;
import app.listener.HourItemClickListener;
import app.listener.MinuteItemClickListener;
import app.listener.MonthItemClickListener;
import app.listener.ProvinceSelectListener;
import app.listener.TimeInputActionListener;
import app.listener.TimeInputButtonListener;
import app.listener.TimeInputCheckListener;
import app.listener.TimeInputClearListener;
import app.listener.TimeInputConfirmListener;
import app.listener.TimeInputDayClickListener;
import app.listener.TimeInputHourClickListener;
import app.listener.TimeInputMinuteClickListener;
import app.listener.TimeInputMonthClickListener;
import app.listener.TimeInputRadioListener;
import app.listener.TimeInputShowListDialogListener;
import app.listener.TimeInputToggleListener;
import app.listener.TimeInputYearClickListener;
import app.listener.YearItemClickListener;

/**
 * 时间输入：公历或农历（含闰月）的年月日、时分，真太阳时的出生地或手输经度；确定后把结果交回MainActivity。
 */
public class TimeInputActivity extends Activity {

    /** 二十四节气，0为春分（与SolarTermTable.termsOfYear的次序相同） */
    public static final String[] TERM_NAMES = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
            "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒",
            "大寒", "立春", "雨水", "惊蛰"};

    /**
     * The date currently shown, with a 1-based month. It holds a lunar date when the lunar
     * calendar is selected.
     */
    public int year, month, day;
    public String[] yearItems, minuteItems;
    public CharSequence[] monthItems, hourItems;
    public String[] timeList;
    public TextView yearText, monthText, dayText;
    public TextView hourInput, minuteInput;
    public String hourText, minuteText;
    public Dialog yearDialog, monthDialog, dayDialog, hourDialog, minuteDialog;
    public AlertDialog timePickerDialog;
    public RadioButton yalRadio, nlRadio;
    /**
     * isYalMode true means the Gregorian calendar is in use; isNlMonthRun marks the lunar month as
     * a leap month.
     */
    public boolean isYalMode = true, isNlMonthRun = false;
    public View leapLayout, locationLayout, locationPanel;
    public boolean isRealSolar = false, isRealSolarDjjd = false;
    public CheckBox manualLocationCheckBox, leapCheckBox;
    public EditText longitudeDegree, longitudeMinute;
    public String realSolarDjjdStr = "", province = "", city = "", district = "", location = "";
    public int yalYear, yalMonth, yalDay, yalHour, yalMinute, nlYear, nlMonth, nlDay;
    /**
     * Read from the "rstcode" extra of the starting intent; it is 0 if the extra is missing.
     */
    public int resultCode;
    public Spinner provinceSpinner, citySpinner, districtSpinner;
    public CityData cityData;
    /**
     * cities and districts start empty and are replaced as a whole on each province or city
     * change.
     */
    public List<String> provinces, cities = new ArrayList<String>(), districts = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_input);
        resultCode = getIntent().getIntExtra("rstcode", 0);

        yearText = (TextView) findViewById(R.id.time_input_year_tv);
        monthText = (TextView) findViewById(R.id.time_input_month_tv);
        dayText = (TextView) findViewById(R.id.time_input_day_tv);
        hourInput = (TextView) findViewById(R.id.time_input_hour_tv);
        minuteInput = (TextView) findViewById(R.id.time_input_minute_tv);
        yalRadio = (RadioButton) findViewById(R.id.time_input_yal_rb);
        nlRadio = (RadioButton) findViewById(R.id.time_input_nl_rb);
        leapLayout = findViewById(R.id.time_input_leap_ll);
        locationLayout = findViewById(R.id.time_input_location_ll);
        locationPanel = findViewById(R.id.time_input_location_panel_ll);
        manualLocationCheckBox = (CheckBox) findViewById(R.id.time_input_manual_cb);
        leapCheckBox = (CheckBox) findViewById(R.id.time_input_leap_cb);
        longitudeDegree = (EditText) findViewById(R.id.time_input_degree_et);
        longitudeMinute = (EditText) findViewById(R.id.time_input_minute_et);
        provinceSpinner = (Spinner) findViewById(R.id.time_input_province_sp);
        citySpinner = (Spinner) findViewById(R.id.time_input_city_sp);
        districtSpinner = (Spinner) findViewById(R.id.time_input_district_sp);

        // Years 1801 to 2100 (300 entries).
        yearItems = new String[300];
        for (int i = 0; i < yearItems.length; i++) {
            yearItems[i] = String.valueOf(1801 + i);
        }
        // numbers is inclusive: months 1 to 12 and hours 0 to 23.
        monthItems = numbers(1, 12);
        hourItems = numbers(0, 23);
        minuteItems = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteItems[i] = String.valueOf(i);
        }
        // Must run after the views above are found, because it writes into them.
        onCurrentTime(this);

        ((RadioGroup) findViewById(R.id.time_input_type_rg)).setOnCheckedChangeListener(new TimeInputRadioListener(this));
        yearText.setOnClickListener(new TimeInputYearClickListener(this));
        monthText.setOnClickListener(new TimeInputMonthClickListener(this));
        dayText.setOnClickListener(new TimeInputDayClickListener(this));
        hourInput.setOnClickListener(new TimeInputHourClickListener(this));
        minuteInput.setOnClickListener(new TimeInputMinuteClickListener(this));
        findViewById(R.id.time_input_now_btn).setOnClickListener(new TimeInputButtonListener(this));
        findViewById(R.id.time_input_back_iv).setOnClickListener(new TimeInputActionListener(this));
        findViewById(R.id.time_input_terms_btn).setOnClickListener(new TimeInputShowListDialogListener(this));
        findViewById(R.id.time_input_ok_btn).setOnClickListener(new TimeInputConfirmListener(this));
        leapCheckBox.setOnCheckedChangeListener(new TimeInputCheckListener(this));
        manualLocationCheckBox.setOnCheckedChangeListener(new TimeInputClearListener(this));
        CheckBox realSolar = (CheckBox) findViewById(R.id.time_input_real_solar_cb);
        realSolar.setOnCheckedChangeListener(new TimeInputToggleListener(this));
        // The true-solar-time box appears only when the caller passes "buserealtime" as true.
        realSolar.setVisibility(getIntent().getBooleanExtra("buserealtime", false) ? View.VISIBLE : View.GONE);

        cityData = new CityData(this);
        // Unlike MainActivity, no blank entry is added, so position 0 is the first real province.
        provinces = cityData.getProvinces();
        provinceSpinner.setAdapter(adapter(provinces));
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this));
        citySpinner.setOnItemSelectedListener(new CitySelectListener(this));
        districtSpinner.setOnItemSelectedListener(new DistrictSelectListener(this));
    }

    /**
     * Both ends are included: for example, numbers(1, 12) gives 12 items, "1" to "12".
     */
    private static String[] numbers(int from, int to) {
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            items[i - from] = String.valueOf(i);
        }
        return items;
    }

    private ArrayAdapter<String> adapter(List<String> items) {
        ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return a;
    }

    /**
     * The dialog is shown before it is returned, so the caller's field (yearDialog and the others)
     * holds a dialog that is already visible.
     */
    private Dialog listDialog(CharSequence[] items, AdapterView.OnItemClickListener listener) {
        ListView lv = new ListView(this);
        lv.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items));
        lv.setOnItemClickListener(listener);
        Dialog dialog = new AlertDialog.Builder(this).setView(lv).create();
        dialog.show();
        return dialog;
    }

    /** 当前时间填入 */
    static void onCurrentTime(TimeInputActivity activity) {
        Calendar now = Calendar.getInstance();
        activity.year = now.get(Calendar.YEAR);
        activity.month = now.get(Calendar.MONTH) + 1;
        activity.day = now.get(Calendar.DAY_OF_MONTH);
        activity.yalRadio.setChecked(true);
        activity.yearText.setText(String.valueOf(activity.year));
        activity.monthText.setText(String.valueOf(activity.month));
        activity.dayText.setText(String.valueOf(activity.day));
        activity.hourInput.setText(String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
        activity.minuteInput.setText(String.valueOf(now.get(Calendar.MINUTE)));
    }

    public static void onBackClick(TimeInputActivity activity) {
        activity.finish();
    }

    public static void onNowClick(TimeInputActivity activity) {
        onCurrentTime(activity);
    }

    public static void onYearClick(TimeInputActivity activity) {
        activity.yearDialog = activity.listDialog(activity.yearItems, new YearItemClickListener(activity));
    }

    public static void onMonthClick(TimeInputActivity activity) {
        activity.monthDialog = activity.listDialog(activity.monthItems, new MonthItemClickListener(activity));
    }

    /**
     * The day list depends on the current year, month, calendar and leap flag, so it is built
     * fresh each time.
     */
    public static void onDayClick(TimeInputActivity activity) {
        activity.dayDialog = activity.listDialog(activity.getDayItems(activity.year, activity.month, activity.isYalMode, activity.isNlMonthRun),
                new DayItemClickListener(activity));
    }

    public static void onHourClick(TimeInputActivity activity) {
        activity.hourDialog = activity.listDialog(activity.hourItems, new HourItemClickListener(activity));
    }

    public static void onMinuteClick(TimeInputActivity activity) {
        activity.minuteDialog = activity.listDialog(activity.minuteItems, new MinuteItemClickListener(activity));
    }

    /** 换月后，日超出该月天数时改为月末 */
    public static void onMonthChanged(TimeInputActivity activity) {
        // For example, day 31 followed by a change to a 30-day month sets the day to 30. A day
        // that is within range is left as it is.
        int days = activity.getDayItems(activity.year, activity.month, activity.isYalMode, activity.isNlMonthRun).length;
        if (activity.day > days) {
            activity.day = days;
            activity.dayText.setText(String.valueOf(days));
        }
    }

    /** 公历或农历（闰月）该月的日子 */
    public CharSequence[] getDayItems(int y, int m, boolean yal, boolean leap) {
        // Gregorian months are measured from their first day, so February of a leap year gives 29
        // items. A leap lunar month uses leapMonthDays only when m is that year's leap month;
        // otherwise it falls back to 30. A day count of 0 or less also falls back to 30.
        int days;
        if (yal) {
            Calendar c = Calendar.getInstance();
            c.set(y, m - 1, 1);
            days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (leap) {
            days = LunarConverter.leapMonthOf(y) == m ? LunarConverter.leapMonthDays(y) : 30;
        } else {
            days = LunarConverter.monthDays(y, m);
        }
        return numbers(1, days > 0 ? days : 30);
    }

    /** 该月（农历时取其初一所在的公历月）的节气交节时刻，"名 yyyy-MM-dd HH:mm" */
    public String[] buildTimeList(int y, int m, boolean yal, boolean leap) {
        // A lunar month is replaced by the Gregorian month of its first day. The list is empty if
        // that conversion fails.
        if (!yal) {
            DayInfo first = LunarConverter.convertLunar(y, m, 1, leap);
            if (first == null) {
                return new String[0];
            }
            y = first.solarYear;
            m = first.solarMonth;
        }
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        SimpleDateFormat itemFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Both formats use GMT, so the month test and the listed times are GMT readings of each
        // term's date.
        monthFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        itemFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String wanted = String.format(Locale.US, "%04d-%02d", y, m);
        List<String> items = new ArrayList<String>();
        // The term lists follow the TERM_NAMES order, which runs from 春分 round to 惊蛰. The list for
        // y − 1 therefore also holds terms that fall in the early months of y, so both years are
        // scanned.
        for (int year = y - 1; year <= y; year++) {
            List<SolarTerm> terms = new SolarTermTable().termsOfYear(year);
            // A null term list skips that year, and each list is read as 24 terms.
            for (int i = 0; terms != null && i < 24; i++) {
                if (monthFormat.format(terms.get(i).date).equals(wanted)) {
                    items.add(TERM_NAMES[i] + " " + itemFormat.format(terms.get(i).date));
                }
            }
        }
        return items.toArray(new String[0]);
    }

    /** 换到农历后，日子按农历该月的天数重算 */
    public static void onLunarSelected(TimeInputActivity activity) {
        // The day is re-clamped to the lunar month's length.
        onMonthChanged(activity);
    }

    /**
     * Calls the selection handlers directly, so cities and districts are rebuilt before the next
     * indexOf looks them up. If the province is not found, nothing changes. If the city is not
     * found, the defaults set for the province are kept.
     */
    public void restoreLocation(String prov, String cit, String dist) {
        int p = provinces.indexOf(prov);
        if (p < 0) {
            return;
        }
        provinceSpinner.setSelection(p);
        onProvinceSelected(this, p);
        int c = cities.indexOf(cit);
        if (c >= 0) {
            citySpinner.setSelection(c);
            onCitySelected(this, c);
            int d = districts.indexOf(dist);
            if (d >= 0) {
                districtSpinner.setSelection(d);
                onDistrictSelected(this, d);
            }
        }
    }

    /**
     * The city adapter is rebuilt with the first city as the default, and onCityChanged then
     * rebuilds the districts to match.
     */
    public static void onProvinceSelected(TimeInputActivity activity, int position) {
        activity.province = activity.provinces.get(position);
        activity.cities = activity.cityData.getCities(activity.province);
        activity.citySpinner.setAdapter(activity.adapter(activity.cities));
        activity.city = activity.cities.isEmpty() ? "" : activity.cities.get(0);
        onCityChanged(activity);
    }

    public static void onCitySelected(TimeInputActivity activity, int position) {
        activity.city = activity.cities.get(position);
        onCityChanged(activity);
    }

    /**
     * The district defaults to the first entry, or to "" when the city has no districts.
     */
    static void onCityChanged(TimeInputActivity activity) {
        activity.districts = activity.cityData.getDistricts(activity.province, activity.city);
        activity.districtSpinner.setAdapter(activity.adapter(activity.districts));
        activity.district = activity.districts.isEmpty() ? "" : activity.districts.get(0);
    }

    public static void onDistrictSelected(TimeInputActivity activity, int position) {
        activity.district = activity.districts.get(position);
    }
}
