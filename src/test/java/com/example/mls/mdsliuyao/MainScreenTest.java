/*
 * Drives MainActivity under Robolectric. Line spinners and time controls are set, a button fills
 * AppFlags with the code, question and time, and the ShowLiuYaoForm intent it starts is opened to
 * check the form keeps running. The time can be the clock's, picked from the year, month, day and
 * 时辰 spinners, or returned by TimeInputActivity. A birthplace or entered longitude moves it to
 * true solar time. Other tests cover the update offer from the local server, the back-key and menu
 * exits, and logout.
 */
package com.example.mls.mdsliuyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.os.Environment;

import app.almanac.AppFlags;
import app.net.LoginManager;
import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;
import stubs.server.LocalServer;
import stubs.server.StartEndpoints;

/**
 * The main screen: casting with six lines and the current time, a picked time, and a time and
 * birthplace from TimeInputActivity, each reaching ShowLiuYaoForm with AppFlags as set; the update
 * offer from the local server; the back-key exit, the menu's exit and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One local server answers version checks, downloads and login for the whole class.
     */
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        StartSupport.storage(true);
        // Version 1 on the server means no update is offered unless a test raises it.
        StartEndpoints.setVersion(server, 1, "1.0", "");
        LoginManager.logout(RuntimeEnvironment.getApplication());
        AppFlags.editable = true;
        AppFlags.netFlag = true;
        // Login, the AppFlags switches and exitRequested are static, so each is reset here to keep
        // an earlier test from leaking into the next.
        MainPopActivity.exitRequested = false;
    }

    MainActivity open() {
        // setup runs the activity through to resumed, and idling then lets start-up work posted to
        // the main looper finish first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * positions holds six spinner indexes, bottom line first.
     */
    void lines(MainActivity main, int... positions) {
        for (int i = 0; i < 6; i++) {
            main.yaoSpinners[i].setSelection(positions[i]);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The chart started by the cast, opened: it refuses (finishes) what it cannot draw. */
    void reachesTheChart(MainActivity main) {
        // The form is built from the exact intent main started. A form that finishes during
        // creation is one that rejected its input.
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLiuYaoForm.class.getName(), StartSupport.startedClass(chart));
        ShowLiuYaoForm form = Robolectric.buildActivity(ShowLiuYaoForm.class, chart).setup().get();
        assertFalse(form.isFinishing());
        // let the chart's delayed history write happen here, not in a later test
        try {
            form.delayThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    // ---- casting

    @Test
    public void castWithSixLinesAndTheCurrentTime() {
        MainActivity main = open();
        ((EditText) main.findViewById(R.id.main_question_et)).setText("问工作");
        lines(main, 0, 1, 2, 3, 0, 1);   // 少阳 少阴 老阳 老阴 少阳 少阴, bottom line first
        Calendar now = Calendar.getInstance();
        main.findViewById(R.id.main_start_btn).performClick();

        // Spinner positions map 0 to 1, 1 to 2, 2 to 3 and 3 to 0, so the positions 0,1,2,3,0,1
        // give 123012.
        assertEquals("123012", AppFlags.yaoCode);
        assertEquals("问工作", AppFlags.question);
        assertEquals(now.get(Calendar.YEAR), AppFlags.year);
        assertEquals(now.get(Calendar.MONTH) + 1, AppFlags.month);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), AppFlags.day);
        int minutes = AppFlags.hour * 60 + AppFlags.minute;
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The clock may tick over between reading now and the click, so a one-minute gap is
        // allowed.
        assertTrue(Math.abs(minutes - nowMinutes) <= 1);
        // Casting switches off both editable and netFlag.
        assertFalse(AppFlags.editable);
        assertFalse(AppFlags.netFlag);
        // the tree's hexagram table holds only 乾 and 坤 (the rest is blanked): the chart refuses
        // other codes with its message
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLiuYaoForm.class.getName(), StartSupport.startedClass(chart));
        assertTrue(Robolectric.buildActivity(ShowLiuYaoForm.class, chart).setup().get().isFinishing());
        assertEquals("输入数据有误", ShadowToast.getTextOfLatestToast());

        lines(main, 1, 1, 1, 1, 1, 1);   // six 少阴: 坤
        main.findViewById(R.id.main_start_btn).performClick();
        assertEquals("222222", AppFlags.yaoCode);
        reachesTheChart(main);
    }

    @Test
    public void castWithAPickedTimeAndTheResetLines() {
        MainActivity main = open();
        lines(main, 2, 2, 2, 2, 2, 2);
        // Reset returns every line to position 0, so the code below is 111111 despite the
        // selections made just before.
        main.findViewById(R.id.main_reset_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((CheckBox) main.findViewById(R.id.main_current_time_cb)).setChecked(false);
        // Unchecking current time shows the 时辰 spinner used below.
        assertEquals(View.VISIBLE, main.shichenSpinner.getVisibility());
        // The year spinner starts at 1901, and month and day are zero-based, so these pick
        // 2024-02-20.
        main.yearSelector.setSelection(2024 - 1901);
        main.monthSelector.setSelection(1);
        main.daySelector.setSelection(19);
        main.shichenSpinner.setSelection(5);   // 巳时 from 9:00
        ShadowLooper.idleMainLooper();
        // The query button takes the picked time, and 巳时 gives its start, 9:00.
        main.findViewById(R.id.main_query_btn).performClick();

        assertEquals("111111", AppFlags.yaoCode);
        assertEquals(2024, AppFlags.year);
        assertEquals(2, AppFlags.month);
        assertEquals(20, AppFlags.day);
        assertEquals(9, AppFlags.hour);
        assertEquals(0, AppFlags.minute);
        reachesTheChart(main);
    }

    @Test
    public void castWithALunarTimeAndLongitudeFromTimeInput() {
        MainActivity main = open();
        main.findViewById(R.id.main_time_btn).performClick();
        // openingTimeInput stays raised while TimeInputActivity is open and is cleared when its
        // result comes back.
        assertTrue(AppFlags.openingTimeInput);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TimeInputActivity.class.getName(), StartSupport.startedClass(asked.intent));
        assertTrue(asked.intent.getBooleanExtra("buserealtime", false));

        TimeInputActivity input = Robolectric.buildActivity(TimeInputActivity.class, asked.intent).setup().get();
        // The lunar button makes the entered date lunar, and the leap box picks the leap month.
        // The manual box takes the longitude as the degrees and minutes typed below.
        input.findViewById(R.id.time_input_nl_rb).performClick();
        input.year = 2023;     // 闰二月初一 = 2023-03-22
        input.month = 2;
        input.day = 1;
        ((CheckBox) input.findViewById(R.id.time_input_leap_cb)).setChecked(true);
        ((TextView) input.findViewById(R.id.time_input_hour_tv)).setText("10");
        ((TextView) input.findViewById(R.id.time_input_minute_tv)).setText("0");
        ((CheckBox) input.findViewById(R.id.time_input_real_solar_cb)).setChecked(true);
        ((CheckBox) input.findViewById(R.id.time_input_manual_cb)).setChecked(true);
        ((EditText) input.findViewById(R.id.time_input_degree_et)).setText("105");
        ((EditText) input.findViewById(R.id.time_input_minute_et)).setText("0");
        input.findViewById(R.id.time_input_ok_btn).performClick();
        // Robolectric does not deliver results between activities, so the input's result code and
        // intent are handed to main by hand.
        shadowOf(main).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertFalse(AppFlags.openingTimeInput);

        main.findViewById(R.id.main_start_btn).performClick();
        // The leap-month lunar date comes back converted to Gregorian 2023-03-22.
        assertEquals(2023, AppFlags.year);
        assertEquals(3, AppFlags.month);
        assertEquals(22, AppFlags.day);
        // 105°E is 15° west of 120°E: one hour earlier in true solar time
        assertEquals(9, AppFlags.hour);
        assertEquals(0, AppFlags.minute);
        reachesTheChart(main);
    }

    @Test
    public void birthplaceOnTheMainScreenShiftsThePickedTime() {
        MainActivity main = open();
        ((CheckBox) main.findViewById(R.id.main_current_time_cb)).setChecked(false);
        main.yearSelector.setSelection(2024 - 1901);
        main.monthSelector.setSelection(5);
        main.daySelector.setSelection(0);
        main.shichenSpinner.setSelection(6);   // 午时 from 11:00
        // p > 0 rules out -1, a missing province, as well as the first entry.
        int p = main.provinces.indexOf("新疆");
        assertTrue(p > 0);
        main.provinceSpinner.setSelection(p);
        // Idling lets the province change settle before main.province and main.city are read.
        ShadowLooper.idleMainLooper();
        String longitude = main.cityData.getLongitude(main.province, main.city, null);
        main.findViewById(R.id.main_query_btn).performClick();

        // four minutes a degree, kept to the second; the picked 11:00 has no seconds of the clock's
        int shift = new java.math.BigDecimal(longitude).subtract(new java.math.BigDecimal(120))
                .multiply(new java.math.BigDecimal(240)).intValue();
        // The shift is in whole seconds, cut toward zero by intValue. 11:00 plus the shift is
        // floored to whole minutes, so a negative shift with leftover seconds lands on the minute
        // below.
        assertEquals(Math.floorDiv(11 * 3600 + shift, 60), AppFlags.hour * 60 + AppFlags.minute);
        reachesTheChart(main);
    }

    // ---- update

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() {
        // Raising the server to version 2 with a note makes the start-up check offer an update
        // whose message carries the note.
        StartEndpoints.setVersion(server, 2, "2.0", "新的卦例");
        MainActivity main = open();
        AlertDialog offer = StartSupport.waitForDialog("发现新版本");
        assertTrue(shadowOf(offer).getMessage().toString().contains("新的卦例"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "mds_liuyao/temp/mds_liuyao_paipan.apk");
        // InstallApkRunnable names a blank FileProvider authority (hidden in the tree): the
        // install step stops there, after the download
        IllegalArgumentException blank = null;
        // The download runs off the main thread. Idling rethrows the exception from the posted
        // install step, which ends the loop, and the loop gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (blank == null && System.currentTimeMillis() < end) {
            try {
                ShadowLooper.idleMainLooper();
            } catch (IllegalArgumentException e) {
                blank = e;
            }
        }
        assertNotNull(blank);
        // The APK request and a non-empty file show the download finished, and main stays open.
        assertTrue(server.received.contains("GET " + StartEndpoints.UPDATE_APK));
        assertTrue(apk.length() > 0);
        assertFalse(main.isFinishing());
    }

    // ---- exit, menu, logout

    @Test
    public void backKeyAsksAndExits() {
        MainActivity main = open();
        // The back key goes straight to onKeyDown, which asks before finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = StartSupport.waitForDialog("退出");
        StartSupport.press(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuAndPersonalCentreOpenAndTheMenuExitClosesTheMainScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.main_self_btn).performClick();
        assertEquals(SelfOpForm.class.getName(), StartSupport.startedClass(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.main_menu_btn).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPopActivity.class.getName(), StartSupport.startedClass(menu));
        // main is paused while the menu is in front and resumed afterwards, and it is after the
        // resume that main is finishing.
        c.pause();
        MainPopActivity pop = Robolectric.buildActivity(MainPopActivity.class, menu).setup().get();
        pop.findViewById(R.id.main_pop_item_exit_ll).performClick();
        assertTrue(pop.isFinishing());
        c.resume();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAsksThenLogsOut() {
        MainActivity main = open();
        main.findViewById(R.id.main_logout_btn).performClick();
        // When nobody is logged in, the button only shows a toast.
        assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());

        // After a login through the server, logout asks first, then clears the login so checkLogin
        // answers false.
        StartSupport.login(server, "13900000001", "pass1234");
        main.findViewById(R.id.main_logout_btn).performClick();
        AlertDialog ask = StartSupport.waitForDialog("退出登录");
        StartSupport.press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.checkLogin(main));
    }
}
