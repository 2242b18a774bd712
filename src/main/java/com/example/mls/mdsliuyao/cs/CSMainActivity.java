/*
 * Collects the birth data for a 八字 reading into public fields and CalcState statics that the
 * app.calendar listener classes and later screens read. onCreate builds the picker label arrays,
 * binds the views and fills the province and city spinners from CityData. It then attaches a
 * listener to each control and resets the form. The static show*Picker methods open list dialogs
 * whose item listeners receive this activity and the chosen index. showDayPicker first copies the
 * solar/lunar and leap choice into CalcState, so the day list matches it.
 */
package com.example.mls.mdsliuyao.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.almanac.LunarConverter;
import app.almanac.LunarDateCalc;
import app.calendar.CalendarTypeListener;
import app.calendar.CityData;
import app.calendar.CsActionClickListener;
import app.calendar.CsBottomToggleListener;
import app.calendar.CsCitySelectListener;
import app.calendar.CsMainDayClickListener;
import app.calendar.CsMainDayFocusListener;
import app.calendar.CsMainDayItemListener;
import app.calendar.CsMainHourClickListener;
import app.calendar.CsMainHourFocusListener;
import app.calendar.CsMainHourItemListener;
import app.calendar.CsMainMinuteClickListener;
import app.calendar.CsMainMinuteFocusListener;
import app.calendar.CsMainMinuteItemListener;
import app.calendar.CsMainMonthFocusListener;
import app.calendar.CsMainMonthItemListener;
import app.calendar.CsMainSubmitClickListener;
import app.calendar.CsMainYearFocusListener;
import app.calendar.CsMainYearItemListener;
import app.calendar.CsProvinceSelectListener;
import app.calendar.CsResetClickListener;
import app.calendar.DateSubmitListener;
import app.calendar.InputModeListener;
import app.calendar.LeapMonthListener;
import app.garrovia.CalcState;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 八字测算的输入页：姓名、性别、公历或农历（可选闰月）的出生年月日时分，选项里是真太阳时的出生地
 * 和晚子时不换日。年月日时分都从对话框里选；提交由DateSubmitListener完成。
 */
public class CSMainActivity extends Activity {

    /**
     * Picker years run from FIRST_YEAR to LAST_YEAR inclusive; yearItems[i] is FIRST_YEAR + i, so
     * index 0 is 1901 and index 148 is 2049.
     */
    public static final int FIRST_YEAR = 1901;
    public static final int LAST_YEAR = 2049;

    /** 最近一次提交算出的四柱与大运 */
    public static LunarDateCalc currentCalc = null;

    public EditText userName;
    public RadioButton maleRadio;
    public RadioButton femaleRadio;
    public RadioButton solarRadio;
    public RadioButton lunarRadio;
    public LinearLayout leapLayout;
    public CheckBox leapCheck;

    public EditText yearText;
    public EditText monthText;
    public EditText dayText;
    public EditText hourEdit;
    public EditText minuteEdit;

    public CheckBox optionCheck;
    public LinearLayout optionLayout;
    public CheckBox customTimeCheck;
    public CheckBox reverseCheck;
    public Spinner provinceSpinner;
    public Spinner citySpinner;

    /**
     * Built once in onCreate, and each label is its own number. Month item i reads i + 1, while
     * hour and minute item i read i.
     */
    public CharSequence[] yearItems;
    public CharSequence[] monthItems;
    public CharSequence[] hourItems;
    public CharSequence[] minuteItems;

    /** 选定的出生年月日（公历或农历，看输入方式） */
    public int selectedYear = 1990;
    public int selectedMonth = 1;
    public int selectedDay = 1;

    /** 提交时算用的公历时间（真太阳时校正之后） */
    public int calcYear = 0;
    public int calcMonth = 0;
    public int calcDay = 0;
    public int calcHour = 0;
    public int calcMinute = 0;

    /** 年份框第一次得到焦点时不弹出对话框 */
    public boolean skipNextFocus = false;

    /**
     * The adapters are given copies of these lists, so changing provinceList or cityList alone
     * does not change what the spinners show.
     */
    public CityData cityData;
    public List<String> provinceList = new ArrayList<String>();
    public List<String> cityList = new ArrayList<String>();
    public ArrayAdapter<String> cityAdapter;
    /**
     * These stay empty if CityData returns no provinces or the first province has no cities.
     */
    public String selectedProvince = "";
    public String selectedCity = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_main);

        // Both ends are counted: 2049 - 1901 + 1 = 149 year labels.
        yearItems = new CharSequence[LAST_YEAR - FIRST_YEAR + 1];
        for (int i = 0; i < yearItems.length; i++) yearItems[i] = String.valueOf(FIRST_YEAR + i);
        monthItems = numberItems(1, 12);
        hourItems = numberItems(0, 23);
        minuteItems = numberItems(0, 59);

        userName = (EditText) findViewById(R.id.cs_main_name_et);
        RadioGroup sexGroup = (RadioGroup) findViewById(R.id.cs_main_sex_rg);
        maleRadio = (RadioButton) findViewById(R.id.cs_main_male_rb);
        femaleRadio = (RadioButton) findViewById(R.id.cs_main_female_rb);
        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.cs_main_mode_rg);
        solarRadio = (RadioButton) findViewById(R.id.cs_main_solar_rb);
        lunarRadio = (RadioButton) findViewById(R.id.cs_main_lunar_rb);
        leapLayout = (LinearLayout) findViewById(R.id.cs_main_leap_ll);
        leapCheck = (CheckBox) findViewById(R.id.cs_main_leap_cb);
        yearText = (EditText) findViewById(R.id.cs_main_year_et);
        monthText = (EditText) findViewById(R.id.cs_main_month_et);
        dayText = (EditText) findViewById(R.id.cs_main_day_et);
        hourEdit = (EditText) findViewById(R.id.cs_main_hour_et);
        minuteEdit = (EditText) findViewById(R.id.cs_main_minute_et);
        optionCheck = (CheckBox) findViewById(R.id.cs_main_option_cb);
        optionLayout = (LinearLayout) findViewById(R.id.cs_main_option_ll);
        customTimeCheck = (CheckBox) findViewById(R.id.cs_main_custom_time_cb);
        reverseCheck = (CheckBox) findViewById(R.id.cs_main_zws_cb);
        provinceSpinner = (Spinner) findViewById(R.id.cs_main_province_sp);
        citySpinner = (Spinner) findViewById(R.id.cs_main_city_sp);

        cityData = new CityData(this);
        provinceList.addAll(cityData.getProvinces());
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, new ArrayList<String>(provinceList));
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(provinceAdapter);
        // The first province and its cities are the starting choice; with no provinces, cityList
        // stays empty and the city spinner shows nothing.
        if (provinceList.size() > 0) {
            selectedProvince = provinceList.get(0);
            cityList.addAll(cityData.getCities(selectedProvince));
        }
        if (cityList.size() > 0) selectedCity = cityList.get(0);
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new ArrayList<String>(cityList));
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);

        sexGroup.setOnCheckedChangeListener(new CalendarTypeListener(this));
        modeGroup.setOnCheckedChangeListener(new InputModeListener(this));
        leapCheck.setOnCheckedChangeListener(new LeapMonthListener(this));
        optionCheck.setOnCheckedChangeListener(new CsBottomToggleListener(this));
        // Each change of the reverse box is copied straight into CalcState.reverseOrder.
        reverseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CalcState.reverseOrder = isChecked;
            }
        });
        provinceSpinner.setOnItemSelectedListener(new CsProvinceSelectListener(this));
        citySpinner.setOnItemSelectedListener(new CsCitySelectListener(this));

        // Day, hour and minute get a click listener as well as a focus listener. A tap on a field
        // that already has focus brings no focus change, so only the click listener sees it. Year
        // and month have only focus listeners.
        yearText.setOnFocusChangeListener(new CsMainYearFocusListener(this));
        monthText.setOnFocusChangeListener(new CsMainMonthFocusListener(this));
        dayText.setOnFocusChangeListener(new CsMainDayFocusListener(this));
        dayText.setOnClickListener(new CsMainDayClickListener(this));
        hourEdit.setOnFocusChangeListener(new CsMainHourFocusListener(this));
        hourEdit.setOnClickListener(new CsMainHourClickListener(this));
        minuteEdit.setOnFocusChangeListener(new CsMainMinuteFocusListener(this));
        minuteEdit.setOnClickListener(new CsMainMinuteClickListener(this));

        findViewById(R.id.cs_main_reset_btn).setOnClickListener(new CsResetClickListener(this));
        findViewById(R.id.cs_main_submit_btn).setOnClickListener(new DateSubmitListener(this));
        findViewById(R.id.cs_main_title_ok_tv).setOnClickListener(new CsMainSubmitClickListener(this));
        findViewById(R.id.cs_main_title_go_iv).setOnClickListener(new CsActionClickListener(this));
        ImageView back = (ImageView) findViewById(R.id.cs_main_title_back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // resetInputs runs after all listeners are attached, so each setChecked there that changes
        // a state also runs the matching listener.
        resetInputs(this);

        // the year field takes the first focus of the screen without opening its picker
        skipNextFocus = true;
        yearText.requestFocus();
        // skipNextFocus is true only around this single requestFocus call.
        skipNextFocus = false;
    }

    /**
     * Labels from..to inclusive, e.g. numberItems(0, 23) gives 24 items "0" to "23". If from is
     * greater than to by one, the array is empty; by more, the array size is negative and creation
     * throws.
     */
    public static CharSequence[] numberItems(int from, int to) {
        CharSequence[] items = new CharSequence[to - from + 1];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(from + i);
        return items;
    }

    public static void showYearPicker(CSMainActivity a) {
        new AlertDialog.Builder(a).setTitle("年").setItems(a.yearItems, new CsMainYearItemListener(a)).show();
    }

    public static void showMonthPicker(CSMainActivity a) {
        new AlertDialog.Builder(a).setTitle("月").setItems(a.monthItems, new CsMainMonthItemListener(a)).show();
    }

    public static void showDayPicker(CSMainActivity a) {
        // the day list follows the solar/lunar choice and the leap box
        CalcState.calendarType = a.solarRadio.isChecked() ? 0 : 1;
        // CalcState is updated from the radios and leap box at the moment the list is built,
        // before any submit. calendarType 0 is solar, 1 lunar; calendarOption 1 means the leap box
        // is set.
        CalcState.calendarOption = a.leapCheck.isChecked() ? 1 : 0;
        new AlertDialog.Builder(a).setTitle("日")
                .setItems(a.getDayItems(a.selectedYear, a.selectedMonth, CalcState.calendarType,
                        CalcState.calendarOption), new CsMainDayItemListener(a))
                .show();
    }

    public static void showHourPicker(CSMainActivity a) {
        new AlertDialog.Builder(a).setTitle("时").setItems(a.hourItems, new CsMainHourItemListener(a)).show();
    }

    public static void showMinutePicker(CSMainActivity a) {
        new AlertDialog.Builder(a).setTitle("分").setItems(a.minuteItems, new CsMainMinuteItemListener(a)).show();
    }

    /**
     * The days of the month: calendarType 0 solar, 1 lunar; calendarOption 1 the leap month of a
     * lunar year (its length when the year has one, else that of the plain month).
     */
    public CharSequence[] getDayItems(int year, int month, int calendarType, int calendarOption) {
        int days;
        if (calendarType == 0) {
            // GregorianCalendar months are 0-based, hence month - 1; year 2000 month 2 gives 29
            // days, 2001 month 2 gives 28.
            days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (calendarOption == 1 && LunarConverter.leapMonthOf(year) == month) {
            days = LunarConverter.leapMonthDays(year);
        } else {
            days = LunarConverter.monthDays(year, month);
        }
        return numberItems(1, days);
    }

    /**
     * Input errors are shown through ToastUtil rather than on the fields.
     */
    public void showError(String text) {
        ToastUtil.show(this, text);
    }

    /**
     * submitInput and runCalculation both run the submit button's path through a fresh
     * DateSubmitListener, with a null view as the click argument.
     */
    public static void submitInput(CSMainActivity a) {
        new DateSubmitListener(a).onClick(null);
    }

    public static void runCalculation(CSMainActivity a) {
        new DateSubmitListener(a).onClick(null);
    }

    /** Back to the form's defaults: no name, male, solar 1990-1-1 0:00, no options. */
    public static void resetInputs(CSMainActivity a) {
        a.userName.setText("");
        a.maleRadio.setChecked(true);
        a.solarRadio.setChecked(true);
        a.leapCheck.setChecked(false);
        // The leap row is hidden to match the solar default chosen just above.
        a.leapLayout.setVisibility(View.GONE);
        a.selectedYear = 1990;
        a.selectedMonth = 1;
        a.selectedDay = 1;
        a.yearText.setText(String.valueOf(a.selectedYear));
        a.monthText.setText(String.valueOf(a.selectedMonth));
        a.dayText.setText(String.valueOf(a.selectedDay));
        a.hourEdit.setText("0");
        a.minuteEdit.setText("0");
        a.customTimeCheck.setChecked(false);
        a.reverseCheck.setChecked(false);
        a.optionCheck.setChecked(false);
        a.optionLayout.setVisibility(View.GONE);
        // CalcState gets the same defaults as the views: sex 1, read as 男 by AnalysizeTimeNote;
        // solar input; no leap month; no custom time; no reverse order; options hidden;
        // calendarType and calendarOption 0, as showDayPicker writes them.
        CalcState.sex = 1;
        CalcState.isSolarInput = true;
        CalcState.isLeapMonth = false;
        CalcState.useCustomTime = false;
        CalcState.reverseOrder = false;
        CalcState.optionsVisible = false;
        CalcState.calendarType = 0;
        CalcState.calendarOption = 0;
        // Only the province spinner is moved back to its first entry, and only when a province
        // exists. selectedProvince, selectedCity and cityList are not set here.
        if (a.provinceList.size() > 0) a.provinceSpinner.setSelection(0);
    }
}
