/*
 * Main casting screen. It collects six line choices, a question, a time and a birthplace, then
 * opens ShowLiuYaoForm with all of them placed in static AppFlags fields. The time comes from one
 * of three places: the time returned by TimeInputActivity through onActivityResult, the current
 * clock, or the year, month, day and shichen spinners. onActionButtonClick picks among them in
 * that order, and cast applies a true-solar-time correction whenever a longitude is known. The
 * state is held in public fields, and static methods take the activity as a parameter so that the
 * listener objects built with the activity in onCreate can update it.
 */
package com.example.mls.mdsliuyao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.almanac.AppFlags;
import app.almanac.DayInfo;
import app.almanac.LunarConverter;
import app.calendar.CityData;
import app.clock.TimeParser;
import app.listener.AppUpdater;
import app.listener.MainActivityActionListener;
import app.listener.MainActivityClickListener;
import app.listener.MainActivityModeRadioListener;
import app.listener.MainActivityRadioListener;
import app.listener.MainActivityVisibilityListener;
import app.listener.MainCitySpinnerListener;
import app.listener.MainExitCancelListener;
import app.listener.MainExitConfirmListener;
import app.listener.MainHandlerThread;
import app.listener.MainLogoutListener;
import app.listener.MainMenuListener;
import app.listener.MainNoOpClickListener;
import app.listener.MainSpinner0Listener;
import app.listener.MainSpinner1Listener;
import app.listener.MainSpinner2Listener;
import app.listener.MainSpinner3Listener;
import app.listener.MainSpinner4Listener;
import app.listener.MainSpinner5Listener;
import app.listener.MainSpinnerListener;
import app.listener.MainVisibilityListener;
import app.listener.ManageStorageListener;
import app.listener.OpenTimeInputListener;
import app.listener.PermissionRequestListener;
import app.listener.ShichenSelectListener;
import app.listener.StartQueryClickListener;
import app.listener.TimeInputResetListener;
import app.listener.VersionCheckThread;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.StoragePaths;
import app.util.ToastUtil;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

/**
 * 起卦主界面：六爻、时间（当前、选定或时间输入界面返回）、真太阳时的出生地，起卦后到ShowLiuYaoForm。
 */
public class MainActivity extends Activity {

    /** 每爻的选项，对应爻码字符：少阳1、少阴2、老阳3（动）、老阴0（动） */
    public static final String[] YAO_ITEMS = {"少阳 ▅▅▅", "少阴 ▅ ▅", "老阳 ○", "老阴 ×"};
    /**
     * Parallel to YAO_ITEMS by index: spinner position p gives YAO_CODES[p]. For example, position
     * 2 ("老阳 ○") gives '3' and position 3 gives '0'.
     */
    public static final char[] YAO_CODES = {'1', '2', '3', '0'};
    public static final String[] SHICHEN_ITEMS = {"子时", "丑时", "寅时", "卯时", "辰时", "巳时",
            "午时", "未时", "申时", "酉时", "戌时", "亥时"};

    public int mode = 1;
    public RadioButton modeOneRadio, modeTwoRadio;
    public boolean featureEnabled = false;
    public RadioButton enableRadio, disableRadio;
    public View extraLayout;
    public boolean extraLayoutVisible = false;
    /**
     * When this is false and no returned time is set, onActionButtonClick reads the date from the
     * spinners through pickedTime.
     */
    public boolean useCurrentTime = true;
    public Spinner shichenSpinner;
    public Spinner yearSelector, monthSelector, daySelector;
    /**
     * Hour of day that pickedTime uses with the spinner date; the minute is fixed at 0.
     */
    public int shichenHour = 0;
    public int queryMode = 0;
    /**
     * onActivityResult accepts only a result with this result code whose request code equals
     * timeInputRequestCode.
     */
    public int rstCode = 1;
    public int timeInputRequestCode = 2;
    public AppUpdater appUpdater;
    /**
     * Refilled by checkStoragePermission with the storage permissions that are not yet granted.
     */
    public List<String> permissionList = new ArrayList<String>();
    public Spinner[] yaoSpinners = new Spinner[6];
    /**
     * One code per line, in the same index order as yaoSpinners. Every entry starts as '1',
     * matching spinner position 0.
     */
    public char[] yaoChars = {'1', '1', '1', '1', '1', '1'};
    public Spinner provinceSpinner, citySpinner;
    public EditText questionEdit;
    public TextView timeText;
    public CityData cityData;
    /**
     * onCreate puts an empty entry at index 0, so a spinner position is also a valid index here,
     * and position 0 means no province.
     */
    public List<String> provinces = new ArrayList<String>();
    public List<String> cities = new ArrayList<String>();
    /**
     * Empty until a spinner selection; cast passes these to CityData.getLongitude.
     */
    public String province = "";
    public String city = "";

    /** 时间输入界面返回的时间（公历），inputTime为true时起卦用它 */
    public boolean inputTime = false;
    /**
     * Gregorian fields with a 1-based month. A lunar input is converted to Gregorian before it is
     * stored.
     */
    public int inputYear, inputMonth, inputDay, inputHour, inputMinute;
    /**
     * Decimal degrees as text, or null when no longitude was given; null makes cast skip the
     * solar-time correction.
     */
    public String inputLongitude = null;

    /**
     * Handles message 1006 by creating the storage directories and then showing the update dialog.
     * It uses appUpdater, which onCreate assigns, so a 1006 message handled before that assignment
     * would find it null.
     */
    public Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1006) {
                new StoragePaths().ensureDirs();
                appUpdater.showUpdateDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        questionEdit = (EditText) findViewById(R.id.main_question_et);
        timeText = (TextView) findViewById(R.id.main_time_tv);
        modeOneRadio = (RadioButton) findViewById(R.id.main_mode_one_rb);
        modeTwoRadio = (RadioButton) findViewById(R.id.main_mode_two_rb);
        ((RadioGroup) findViewById(R.id.main_mode_rg)).setOnCheckedChangeListener(new MainActivityModeRadioListener(this));
        enableRadio = (RadioButton) findViewById(R.id.main_enable_rb);
        disableRadio = (RadioButton) findViewById(R.id.main_disable_rb);
        ((RadioGroup) findViewById(R.id.main_enable_rg)).setOnCheckedChangeListener(new MainActivityRadioListener(this));
        extraLayout = findViewById(R.id.main_extra_ll);
        ((CheckBox) findViewById(R.id.main_extra_cb)).setOnCheckedChangeListener(new MainActivityVisibilityListener(this));

        yearSelector = (Spinner) findViewById(R.id.main_year_sp);
        monthSelector = (Spinner) findViewById(R.id.main_month_sp);
        daySelector = (Spinner) findViewById(R.id.main_day_sp);
        shichenSpinner = (Spinner) findViewById(R.id.main_shichen_sp);
        // The shichen list uses the same 0 to 11 positions as SHICHEN_ITEMS.
        shichenSpinner.setAdapter(adapter(SHICHEN_ITEMS));
        shichenSpinner.setOnItemSelectedListener(new ShichenSelectListener(this));
        // Must run after the three date spinners are found, because it sets their adapters and
        // selections.
        refreshTimeSelectors();
        // The listener is attached before setChecked, so the starting state can reach
        // MainVisibilityListener if it differs from the layout default.
        CheckBox currentTimeCheck = (CheckBox) findViewById(R.id.main_current_time_cb);
        currentTimeCheck.setOnCheckedChangeListener(new MainVisibilityListener(this));
        currentTimeCheck.setChecked(true);

        int[] yaoIds = {R.id.main_yao0_sp, R.id.main_yao1_sp, R.id.main_yao2_sp,
                R.id.main_yao3_sp, R.id.main_yao4_sp, R.id.main_yao5_sp};
        // Spinner i fills yaoChars[i], so the order of yaoIds sets which line each spinner
        // controls.
        for (int i = 0; i < 6; i++) {
            yaoSpinners[i] = (Spinner) findViewById(yaoIds[i]);
            yaoSpinners[i].setAdapter(adapter(YAO_ITEMS));
        }
        yaoSpinners[0].setOnItemSelectedListener(new MainSpinner0Listener(this));
        yaoSpinners[1].setOnItemSelectedListener(new MainSpinner1Listener(this));
        yaoSpinners[2].setOnItemSelectedListener(new MainSpinner2Listener(this));
        yaoSpinners[3].setOnItemSelectedListener(new MainSpinner3Listener(this));
        yaoSpinners[4].setOnItemSelectedListener(new MainSpinner4Listener(this));
        yaoSpinners[5].setOnItemSelectedListener(new MainSpinner5Listener(this));
        // The reset listener is given all six line spinners.
        findViewById(R.id.main_reset_btn).setOnClickListener(new TimeInputResetListener(this,
                yaoSpinners[0], yaoSpinners[1], yaoSpinners[2], yaoSpinners[3], yaoSpinners[4], yaoSpinners[5]));

        cityData = new CityData(this);
        provinces = cityData.getProvinces();
        // The spinner adapter below is built from this list after the insert, so positions in the
        // list and in the spinner stay aligned.
        provinces.add(0, "");
        provinceSpinner = (Spinner) findViewById(R.id.main_province_sp);
        citySpinner = (Spinner) findViewById(R.id.main_city_sp);
        provinceSpinner.setAdapter(adapter(provinces.toArray(new String[0])));
        provinceSpinner.setOnItemSelectedListener(new MainSpinnerListener(this));
        citySpinner.setOnItemSelectedListener(new MainCitySpinnerListener(this));

        findViewById(R.id.main_time_btn).setOnClickListener(new OpenTimeInputListener(this));
        findViewById(R.id.main_start_btn).setOnClickListener(new MainActivityClickListener(this));
        findViewById(R.id.main_query_btn).setOnClickListener(new StartQueryClickListener(this));
        findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MainPopActivity.class));
            }
        });
        findViewById(R.id.main_self_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SelfOpForm.class));
            }
        });
        findViewById(R.id.main_logout_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without stored credentials, the button only shows a toast and no logout dialog
                // appears.
                if (!LoginManager.hasCredentials()) {
                    ToastUtil.show(MainActivity.this, "尚未登录");
                    return;
                }
                new AlertDialog.Builder(MainActivity.this).setTitle("退出登录").setMessage("确定退出登录?")
                        .setPositiveButton("确定", new MainLogoutListener(MainActivity.this))
                        .setNegativeButton("取消", null).show();
            }
        });
        findViewById(R.id.main_title_tv).setOnClickListener(new MainNoOpClickListener(this));

        // The background thread, the permission check, the updater and the version check start in
        // this order at the end of onCreate.
        new MainHandlerThread(this).start();
        checkStoragePermission();
        appUpdater = new AppUpdater(this);
        new VersionCheckThread(this).start();
    }

    private ArrayAdapter<String> adapter(String[] items) {
        ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return a;
    }

    /** 存储权限：SDK 30起到"所有文件访问"设置，24至29逐项申请 */
    public void checkStoragePermission() {
        // From API 30 on, access goes through the all-files-access setting. The return skips the
        // per-permission requests that only API levels below 30 use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                new AlertDialog.Builder(this).setTitle("权限申请")
                        .setMessage("本地收藏需要访问存储，是否开启？")
                        .setPositiveButton("开启", new ManageStorageListener(this))
                        .setNegativeButton("暂不", new MainActivityActionListener(this)).show();
            }
            return;
        }
        // Cleared first so repeated calls do not add the same permission twice.
        permissionList.clear();
        for (String p : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p);
            }
        }
        // The request dialog appears only if at least one permission is missing.
        if (!permissionList.isEmpty()) {
            new AlertDialog.Builder(this).setTitle("权限申请")
                    .setMessage("本地收藏需要访问存储，是否允许？")
                    .setPositiveButton("允许", new PermissionRequestListener(this))
                    .setNegativeButton("暂不", new MainExitCancelListener(this)).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 321. If any result was denied, the user sees a notice and the
        // method returns. If every result was granted, or there were no results, the storage
        // directories are created.
        if (requestCode == 321) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setTitle("权限不可用")
                            .setMessage("未获得存储权限，本地收藏不可用")
                            .setPositiveButton("确定", new MainExitConfirmListener(this)).show();
                    return;
                }
            }
            continueAfterDialog(this);
        }
    }

    /**
     * Only creates the storage directories; the activity argument is not used.
     */
    public static void continueAfterDialog(MainActivity activity) {
        new StoragePaths().ensureDirs();
    }

    /**
     * The directories are created first, then the login is checked, then the member state is
     * synced.
     */
    public static void loadData(MainActivity activity) {
        new StoragePaths().ensureDirs();
        LoginManager.checkLogin(activity);
        MemberAuth.syncMemberState(activity);
    }

    /** 年月日下拉框回到今天 */
    public void refreshTimeSelectors() {
        // The year list covers 1901 to 2100 (200 entries), so position = year − 1901. Month
        // positions 0 to 11 match Calendar.MONTH. The day list always has 31 entries whatever the
        // month, and position = day − 1.
        Calendar now = Calendar.getInstance();
        String[] years = new String[200];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(1901 + i);
        }
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.valueOf(i + 1);
        }
        String[] days = new String[31];
        for (int i = 0; i < 31; i++) {
            days[i] = String.valueOf(i + 1);
        }
        yearSelector.setAdapter(adapter(years));
        monthSelector.setAdapter(adapter(months));
        daySelector.setAdapter(adapter(days));
        yearSelector.setSelection(now.get(Calendar.YEAR) - 1901);
        monthSelector.setSelection(now.get(Calendar.MONTH));
        daySelector.setSelection(now.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public static void onSpinnerItemSelected(MainActivity activity, int index, int position) {
        // Maps the spinner position to a line code: for example, index 1 at position 3 sets
        // yaoChars[1] to '0'.
        activity.yaoChars[index] = YAO_CODES[position];
    }

    /**
     * position indexes the provinces list, including the blank entry at 0. The city adapter is
     * rebuilt, and city defaults to the first city, or to "" when the list is empty.
     */
    public static void onProvinceSelected(MainActivity activity, int position) {
        activity.province = activity.provinces.get(position);
        activity.cities = activity.cityData.getCities(activity.province);
        activity.citySpinner.setAdapter(activity.adapter(activity.cities.toArray(new String[0])));
        activity.city = activity.cities.isEmpty() ? "" : activity.cities.get(0);
    }

    public static void onCitySelected(MainActivity activity, int position) {
        activity.city = activity.cities.get(position);
    }

    /** 起卦：时间输入界面返回的时间优先，否则当前时间或下拉框选定的时间 */
    public static void onActionButtonClick(MainActivity activity) {
        // The only place in this class that sets queryMode; startQuery leaves it unchanged.
        activity.queryMode = 0;
        Calendar cal = Calendar.getInstance();
        // The spinner birthplace is the default; a returned time replaces it below with
        // inputLongitude.
        String longitude = activity.cityData.getLongitude(activity.province, activity.city, null);
        // A returned time wins over both the current clock and the spinner date, and it brings its
        // own longitude, which may be null.
        if (activity.inputTime) {
            cal.clear();
            // clear() zeroes the seconds and milliseconds. The stored month is 1-based, so 1 is
            // subtracted for Calendar.
            cal.set(activity.inputYear, activity.inputMonth - 1, activity.inputDay, activity.inputHour, activity.inputMinute);
            longitude = activity.inputLongitude;
        } else if (!activity.useCurrentTime) {
            activity.pickedTime(cal);
        }
        activity.cast(cal, longitude);
    }

    /**
     * Uses the spinner date and the spinner birthplace, and does not check useCurrentTime or
     * inputTime.
     */
    public static void startQuery(MainActivity activity) {
        Calendar cal = Calendar.getInstance();
        activity.pickedTime(cal);
        activity.cast(cal, activity.cityData.getLongitude(activity.province, activity.city, null));
    }

    /**
     * Month position is the Calendar month index, and day position + 1 is the day of month.
     * Calendar is lenient by default, so day 31 in a 30-day month rolls over to the first of the
     * next month.
     */
    void pickedTime(Calendar cal) {
        cal.clear();
        cal.set(1901 + yearSelector.getSelectedItemPosition(), monthSelector.getSelectedItemPosition(),
                daySelector.getSelectedItemPosition() + 1, shichenHour, 0);
    }

    /** 填好AppFlags（真太阳时按出生地经度校正），打开排盘 */
    void cast(Calendar cal, String longitude) {
        // With no longitude, the clock time is used as it is.
        if (longitude != null) {
            // Locale.US keeps the digits ASCII in the text that TimeParser parses.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar solar = new TimeParser().parseCalendar(longitude, f.format(cal.getTime()), false);
            // If the correction fails and returns null, the uncorrected time is kept.
            if (solar != null) {
                cal = solar;
            }
        }
        AppFlags.question = questionEdit.getText().toString().trim();
        AppFlags.note = "";
        // The six line codes in spinner order.
        AppFlags.yaoCode = new String(yaoChars);
        AppFlags.year = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, while AppFlags.month is stored 1-based.
        AppFlags.month = cal.get(Calendar.MONTH) + 1;
        AppFlags.day = cal.get(Calendar.DAY_OF_MONTH);
        AppFlags.hour = cal.get(Calendar.HOUR_OF_DAY);
        AppFlags.minute = cal.get(Calendar.MINUTE);
        // a new cast: not a collected or network record, so the chart writes it to the history
        AppFlags.netFlag = false;
        AppFlags.loadPending = false;
        AppFlags.mode = 0;
        AppFlags.editable = false;
        AppFlags.selectedId = 0;
        startActivity(new Intent(this, ShowLiuYaoForm.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every return from another screen, whether or not a time came back.
        AppFlags.openingTimeInput = false;
        if (requestCode != timeInputRequestCode || resultCode != rstCode || data == null) {
            return;
        }
        inputTime = true;
        inputYear = data.getIntExtra("yal_both_year", 0);
        inputMonth = data.getIntExtra("yal_both_month", 0);
        inputDay = data.getIntExtra("yal_both_day", 0);
        // If byalTime is false, the user entered a lunar date. It is converted, with its
        // leap-month flag, to the Gregorian day that replaces the three fields set above.
        if (!data.getBooleanExtra("byalTime", true)) {
            DayInfo solar = LunarConverter.convertLunar(data.getIntExtra("nl_both_year", 0),
                    data.getIntExtra("nl_both_month", 0), data.getIntExtra("nl_both_day", 0),
                    data.getBooleanExtra("bnlmonth_run", false));
            inputYear = solar.solarYear;
            inputMonth = solar.solarMonth;
            inputDay = solar.solarDay;
        }
        inputHour = data.getIntExtra("yal_both_hour", 0);
        // The extra key is spelled "yal_both_munite", and the sending side must use the same
        // spelling.
        inputMinute = data.getIntExtra("yal_both_munite", 0);
        // Reset so that a result without a location turns off the correction.
        inputLongitude = null;
        if (data.getBooleanExtra("bRealSolarTime_Djjd", false)) {
            // 度与分连写（东经73至135度：以1开头的是三位度数）
            String djjd = data.getStringExtra("bRealSolarTime_Djjd_Str");
            // Degrees are three digits when the text starts with 1, otherwise two, and the rest is
            // minutes. For example, "11630" gives 116 + 30/60.0 = 116.5, and "8745" gives 87.75.
            // Text no longer than the degree digits is used as whole degrees.
            int n = djjd.startsWith("1") ? 3 : 2;
            if (djjd.length() > n) {
                inputLongitude = String.valueOf(Integer.parseInt(djjd.substring(0, n))
                        + Integer.parseInt(djjd.substring(n)) / 60.0);
            } else {
                inputLongitude = djjd;
            }
        } else if (data.getBooleanExtra("bRealSolarTime", false)) {
            // The limit of -1 keeps trailing empty fields, so "province,city," still splits into 3
            // parts with an empty district.
            String[] loc = data.getStringExtra("location").split(",", -1);
            if (loc.length == 3) {
                inputLongitude = cityData.getLongitude(loc[0], loc[1], loc[2]);
            }
        }
        // Shows the numbers without zero padding, for example "9:5" for 9:05.
        timeText.setText(inputYear + "-" + inputMonth + "-" + inputDay + " " + inputHour + ":" + inputMinute);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finish() so that it does not close the screen again later.
        if (MainPopActivity.exitRequested) {
            MainPopActivity.exitRequested = false;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only through the confirm
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出吗？")
                    .setPositiveButton("确定", new MainMenuListener(this))
                    .setNegativeButton("取消", null).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void onConfirmExit(MainActivity activity) {
        activity.finish();
    }

    public static void confirmLogout(MainActivity activity) {
        LoginManager.logout(activity);
        ToastUtil.show(activity, "已退出登录");
    }
}
