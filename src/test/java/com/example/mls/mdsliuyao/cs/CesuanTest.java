/*
 * Drives the Bazi reading screens end to end under Robolectric against one LocalServer shared by
 * the whole class. A test that needs the server logs in a fresh phone user, fills CSMainActivity
 * through its list-dialog pickers, and then builds each next screen from the intent the previous
 * one started. Screens hand data to each other through static fields of CalcState and CsSettings,
 * which the tests read back. Orders land in the CesuanEndpoints store, and lastOrder reads the
 * newest one. submitForm must run before ordering so the order carries 李四's birth data; tearDown
 * puts back the payment switches that buy and the paid tests turn on.
 */
package com.example.mls.mdsliuyao.cs;

import static com.example.mls.mdsliuyao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.almanac.LunarConverter;
import app.calendar.CsSettings;
import app.garrovia.CalcState;
import app.net.LoginManager;
import app.net.ServerApi;
import com.alipay.sdk.app.PayTask;
import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.ULogin;
import stubs.server.CesuanEndpoints;
import stubs.server.LocalServer;

/**
 * The Bazi reading jobs through the real screens against the local server: the input form, the
 * prices and samples, ordering unpaid and paid, my readings, changing the hour of a bought
 * reading, the free reading; then the rules and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class CesuanTest {

    /**
     * Started once for the class. Registered users pile up across tests, so login() makes a new
     * phone number for each call.
     */
    static LocalServer server;
    /**
     * Static because JUnit makes a new instance for each test; an instance field would restart at
     * 0 and repeat the first phone number.
     */
    static int phoneSeq = 0;
    Application app;
    /**
     * Phone number of the user that the last login() call registered; null in a test that never
     * logs in.
     */
    String phone;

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
        // Marks storage as mounted so that the external storage directory used on the next lines
        // is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        new File(Environment.getExternalStorageDirectory(), "mds_paipan/dbs").mkdirs();
        // The login, the session cookie and the CsSettings fields are static and outlive a test,
        // so each test clears them here.
        LoginManager.logout(app);
        ServerApi.sessionCookie = "";
        CsSettings.lastOutput = "";
        CsSettings.lastInput = "";
        CsSettings.isEnabled = false;
        CsSettings.mode = 0;
    }

    @After
    public void tearDown() {
        // buy() and the paid tests switch these on; turning them off here keeps a paid result from
        // reaching the next test's orders.
        PayTask.setResultStatusForTest("6001");
        CesuanEndpoints.setPaidForTest(server, false);
    }

    // ---- jobs

    @Test
    public void inputFormPickersTogglesPlacesResetAndSubmit() {
        // A fresh form shows year 1990 with the leap row hidden. The year field holds focus at
        // start without having opened a picker.
        CSMainActivity form = Robolectric.buildActivity(CSMainActivity.class).setup().get();
        assertEquals("1990", form.yearText.getText().toString());
        assertEquals(View.GONE, form.leapLayout.getVisibility());
        assertTrue(form.yearText.hasFocus());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the year field took the first focus without a picker; a later focus opens it
        form.monthText.requestFocus();
        pick(4);                                   // month 5, day back to 1
        form.yearText.requestFocus();
        // The year list starts at FIRST_YEAR, so index 2024 - FIRST_YEAR selects 2024.
        pick(2024 - CSMainActivity.FIRST_YEAR);
        form.dayText.performClick();
        // May lists 31 days; index 9 then picks day 10, as checked below.
        assertEquals(31, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(9);
        form.hourEdit.performClick();
        // The hour and minute lists start at 0, so indexes 8 and 30 read back as "8" and "30".
        pick(8);
        form.minuteEdit.performClick();
        pick(30);
        assertEquals("2024", form.yearText.getText().toString());
        assertEquals("5", form.monthText.getText().toString());
        assertEquals("10", form.dayText.getText().toString());
        assertEquals("8", form.hourEdit.getText().toString());
        assertEquals("30", form.minuteEdit.getText().toString());
        assertEquals(10, form.selectedDay);

        // Choosing female writes 0 to CalcState.sex at once; the reset below puts back 1 for male.
        form.femaleRadio.performClick();
        assertEquals(0, CalcState.sex);
        // Switching to lunar input shows the leap row and sets the day text back to 1.
        form.lunarRadio.performClick();
        assertFalse(CalcState.isSolarInput);
        assertEquals(View.VISIBLE, form.leapLayout.getVisibility());
        assertEquals("1", form.dayText.getText().toString());
        form.leapCheck.performClick();
        assertTrue(CalcState.isLeapMonth);

        form.optionCheck.performClick();
        assertEquals(View.VISIBLE, form.optionLayout.getVisibility());
        form.provinceSpinner.setSelection(form.provinceList.indexOf("江苏"));
        // Lets the spinner's posted selection callback run; without it selectedProvince and the
        // city list would still show the old province.
        ShadowLooper.idleMainLooper();
        assertEquals("江苏", form.selectedProvince);
        assertEquals("南京市", form.selectedCity);
        // Picking 江苏 reloads the city adapter with 13 entries and selects its first city, 南京市.
        assertEquals(13, form.cityAdapter.getCount());
        form.citySpinner.setSelection(form.cityList.indexOf("苏州市"));
        ShadowLooper.idleMainLooper();
        assertEquals("苏州市", form.selectedCity);

        // Reset puts back every default checked below, including hour 0, male, solar, the hidden
        // option block and 北京.
        form.findViewById(R.id.cs_main_reset_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1990", form.yearText.getText().toString());
        assertEquals("0", form.hourEdit.getText().toString());
        assertTrue(form.maleRadio.isChecked());
        assertTrue(form.solarRadio.isChecked());
        assertEquals(1, CalcState.sex);
        assertFalse(CalcState.isLeapMonth);
        assertEquals(View.GONE, form.optionLayout.getVisibility());
        assertEquals("北京", form.selectedProvince);

        // submit: the form goes into CalcState and CsSettings, then LunarDateCalc's blanked base
        // date makes computeLunarDate fail, where DateSubmitListener stops without a screen
        ((EditText) form.findViewById(R.id.cs_main_name_et)).setText("张三");
        // After the reset the date is 1990-01-01 at 0:00, which converts to the 5th day of the
        // 12th lunar month of 1989.
        form.findViewById(R.id.cs_main_submit_btn).performClick();
        assertEquals(1990, CalcState.solarYear);
        assertEquals(1989, CalcState.lunarYear);
        assertEquals(12, CalcState.lunarMonth);
        assertEquals(5, CalcState.lunarDay);
        // The submitted values sit in CsSettings under these names: lastError gets the name,
        // startHour the year and endMinute the hour.
        assertEquals("张三", CsSettings.lastError);
        assertEquals(1990, CsSettings.startHour);
        assertEquals(0, CsSettings.endMinute);
        // The failed lunar calculation leaves the form in place, so no activity was started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void itemsScreenLoadsThePricesAndEachSampleOpensItsFilledResultScreen() {
        // The items screen loads its prices from the server as the logged-in user.
        login();
        CeSuanItem items = openItems();
        assertEquals("￥9.9", text(items, R.id.analysize_item_history_fy_tv));
        assertEquals("￥19.9", text(items, R.id.analysize_item_recent2_fy_tv));
        assertEquals("￥29.9", text(items, R.id.analysize_item_5year_cai_fy_tv));

        CsSettings.count = 2001;     // the user's own luck pillar, which the sample leaves alone
        CsSettings.label = "user";
        // result() asserts that lastOutput is "sample", so this click must mark the sample mode
        // before starting the result screen.
        items.findViewById(R.id.analysize_item_history_sample_tv).performClick();
        AnalysizeShowForm basic = (AnalysizeShowForm) result(items);
        // The sample shows its own person. The user's count and label set above come back
        // unchanged.
        assertTrue(text(basic, R.id.analysize_result_bz_info).startsWith("样例，男，公历1990年5月20日"));
        assertEquals(2001, CsSettings.count);
        assertEquals("user", CsSettings.label);
        assertEquals("（样例）个性概述", text(basic, R.id.analysize_result_character));
        // A sample hides the continue note.
        assertEquals(View.GONE, basic.findViewById(R.id.analysize_result_continue_note_ll).getVisibility());

        items.findViewById(R.id.analysize_item_recent2_sample_tv).performClick();
        ShowTwoYear two = (ShowTwoYear) result(items);
        assertEquals("（样例）2025年概述", text(two, R.id.analysize_two_year_first_ly1_summary));
        assertEquals("（样例）2026年交运后概述", text(two, R.id.analysize_two_year_second_ly2_summary));

        items.findViewById(R.id.analysize_item_5year_sample_tv).performClick();
        ShowOneLuck one = (ShowOneLuck) result(items);
        assertTrue(text(one, R.id.analysize_one_luck_luck_info).startsWith("乙酉大运(2019年-2029年)"));

        items.findViewById(R.id.analysize_item_5year_marriage_sample_tv).performClick();
        ShowRecentMarriage marriage = (ShowRecentMarriage) result(items);
        assertEquals("（样例）2025年感情运势", text(marriage, R.id.analysize_recent_marriage_m1));
    }

    @Test
    public void aSplitYearWithoutASwitchMonthNamesTheSecondMonth() throws Exception {
        // Changes the sample's liuyear_count from 1 to 2 in the file the server normally sends, so
        // the year is split without a switch month.
        String basic = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/mds_cs_s/basic.txt")), "UTF-8").replace("\"liuyear_count\": 1", "\"liuyear_count\": 2");
        // Overrides only this route. The finally block re-registers the default endpoints so later
        // tests get the original file.
        server.on("/mds_cs_s/basic.txt", r -> LocalServer.Reply.text(basic));
        try {
            login();
            CeSuanItem items = openItems();
            items.findViewById(R.id.analysize_item_history_sample_tv).performClick();
            AnalysizeShowForm form = (AnalysizeShowForm) result(items);
            // With a count of 2 and no switch month, the label names the 2nd lunar month.
            assertEquals("农历2月前:", form.liuyearNameBeforeText.getText().toString());
            assertTrue(text(form, R.id.analysize_result_liuyear_name).contains("此年的农历2月左右交接大运"));
        } finally {
            CesuanEndpoints.register(server);
        }
    }

    @Test
    public void orderingWithAlipayOrWechatEndsUnpaid() {
        login();
        submitForm();
        CeSuanItem items = openItems();
        // Picking a row records its type in CsSettings.status before any order is sent.
        items.findViewById(R.id.analysize_item_recent2_ll).performClick();
        assertEquals("twoyear", CsSettings.status);
        items.findViewById(R.id.analysize_item_ok_btn).performClick();
        // Under the PayTask status left by tearDown, the Alipay path ends with this toast and does
        // not pay the order.
        waitFor(() -> "取消付款".equals(ShadowToast.getTextOfLatestToast()));
        CesuanEndpoints.Order order = lastOrder();
        assertEquals("twoyear", order.type);
        assertFalse(order.paid);
        // The order carries submitForm's data: year 1990, hour 8 and the name 李四.
        assertEquals(1990, order.year);
        assertEquals(8, order.hour);
        assertEquals("李四", order.name);
        assertFalse(items.isFinishing());

        // With WeChat not reported as installed, the screen closes with a toast. A second order is
        // still created and marked wxpay.
        items.findViewById(R.id.analysize_item_wx_ok_btn).performClick();
        waitFor(items::isFinishing);
        assertEquals("请检查是否已安装微信客户端或联系微信客服~", ShadowToast.getTextOfLatestToast());
        assertTrue(lastOrder().wxpay);
        assertFalse(lastOrder().paid);
    }

    @Test
    public void aPaidOrderIsConfirmedAndItsResultScreenOpens() {
        login();
        submitForm();
        // Both switches must be on: PayTask's status lets the client go ahead, and the server's
        // paid flag makes the confirmation succeed.
        PayTask.setResultStatusForTest("9000");
        CesuanEndpoints.setPaidForTest(server, true);
        CeSuanItem items = openItems();
        items.findViewById(R.id.analysize_item_5year_marriage_ll).performClick();
        items.findViewById(R.id.analysize_item_ok_btn).performClick();
        Intent next = waitForStarted(items);
        assertEquals(ShowRecentMarriage.class.getName(), next.getComponent().getClassName());
        assertTrue(lastOrder().paid);
        // For a bought reading, lastOutput is "gm" and lastInput holds the order number the result
        // screen works from.
        assertEquals("gm", CsSettings.lastOutput);
        assertEquals(lastOrder().no, CsSettings.lastInput);

        // The result screen is built from the started intent and shows its content only after it
        // has loaded, hence the wait.
        ShowRecentMarriage page = Robolectric.buildActivity(ShowRecentMarriage.class, next).setup().get();
        waitFor(() -> page.rootLayout.getVisibility() == View.VISIBLE);
        assertTrue(text(page, R.id.analysize_recent_marriage_bz_info).startsWith("李四，男，公历1990年1月1日8时30分"));
        page.findViewById(R.id.analysize_recent_marriage_mostyear_note).performClick();
        assertEquals(ShowMostYearNote.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myReadingsListTheServersReadingsAndReopenOne() {
        login();
        submitForm();
        // buy() maps any status it doesn't name to the marriage row, so "mrecent" buys the
        // marriage reading.
        buy("twoyear");
        buy("mrecent");
        CsListShowForm list = Robolectric.buildActivity(CsListShowForm.class).setup().get();
        // The list loads from the server; two records mean both purchases are there. Index 0 is
        // the later purchase, mrecent.
        waitFor(() -> list.records.size() == 2);
        ListView lv = (ListView) list.findViewById(R.id.cs_list_lv);
        assertEquals("mrecent", list.records.get(0).type);
        // Robolectric creates no child views until the items are populated; without this
        // getChildAt(1) would return null.
        shadowOf(lv).populateItems();
        assertEquals("今明两年运势", ((TextView) lv.getChildAt(1).findViewById(R.id.cs_list_item_type_tv)).getText().toString());
        assertEquals("李四", ((TextView) lv.getChildAt(1).findViewById(R.id.cs_list_item_name_tv)).getText().toString());

        shadowOf(lv).performItemClick(1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowTwoYear.class.getName(), next.getComponent().getClassName());
        // Opening a listed reading sets lastOutput to "old" and mode to the record id, which the
        // result screen sends as cs_id.
        assertEquals("old", CsSettings.lastOutput);
        assertEquals(list.records.get(1).id, CsSettings.mode);
        ShowTwoYear two = Robolectric.buildActivity(ShowTwoYear.class, next).setup().get();
        waitFor(() -> two.findViewById(R.id.cs_show_two_year_ll).getVisibility() == View.VISIBLE);
        assertTrue(text(two, R.id.analysize_two_year_bz_info).startsWith("李四，男，公历1990年1月1日8时30分"));
        // server.received logs each request line with its body, so this proves the screen fetched
        // that one reading by id.
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("POST /cesuan/QuerySingleCsRes")
                && r.contains("cs_id=" + CsSettings.mode)));
    }

    @Test
    public void changingTheHourOfABoughtBasicReading() {
        login();
        submitForm();
        buy("basic");
        // Built with no intent, the screen shows the basic reading just bought with the form's
        // hour, 8:30.
        AnalysizeShowForm first = Robolectric.buildActivity(AnalysizeShowForm.class).setup().get();
        waitFor(() -> first.basicLayout.getVisibility() == View.VISIBLE);
        assertTrue(text(first, R.id.analysize_result_bz_info).contains("8时30分"));
        first.findViewById(R.id.analysize_result_selecttime_tv).performClick();
        Intent select = shadowOf(first).getNextStartedActivity();
        assertEquals(AnalysizeSelectTime.class.getName(), select.getComponent().getClassName());

        AnalysizeSelectTime st = Robolectric.buildActivity(AnalysizeSelectTime.class, select).setup().get();
        st.popText.performClick();
        // Index 3 of the hour list is 卯时, which covers 5 to 7 o'clock.
        pick(3);                                   // 卯时
        assertEquals("卯时(5-7点)", st.hourText.getText().toString());
        st.findViewById(R.id.analysize_select_time_ok_btn).performClick();
        Intent again = shadowOf(st).getNextStartedActivity();
        // Confirming the new hour marks the next result screen with "gm_st".
        assertEquals("gm_st", CsSettings.lastOutput);
        AnalysizeShowForm second = Robolectric.buildActivity(AnalysizeShowForm.class, again).setup().get();
        waitFor(() -> second.basicLayout.getVisibility() == View.VISIBLE);
        // The new reading is shown at 5:01, and the newest order now carries hour 5.
        assertTrue(text(second, R.id.analysize_result_bz_info).contains("5时1分"));
        assertEquals(5, lastOrder().hour);
    }

    @Test
    public void theFreeReadingFromTheTimeNoteOnceThenTheItems() {
        login();
        submitForm();
        AnalysizeTimeNote note = Robolectric.buildActivity(AnalysizeTimeNote.class).setup().get();
        // The time note repeats the submitted person before the free reading is used.
        assertTrue(text(note, R.id.analysize_time_note_time_tv).startsWith("李四，男"));
        note.findViewById(R.id.analysize_time_note_free_btn).performClick();
        Intent next = shadowOf(note).getNextStartedActivity();
        assertEquals("free", CsSettings.lastOutput);
        AnalysizeShowForm free = Robolectric.buildActivity(AnalysizeShowForm.class, next).setup().get();
        waitFor(() -> free.basicLayout.getVisibility() == View.VISIBLE);
        // The free reading shows the person without the name.
        assertTrue(text(free, R.id.analysize_result_bz_info).startsWith("男，公历1990年1月1日8时30分"));

        // the free use is spent: the server answers 18 and the items screen opens
        AnalysizeShowForm again = Robolectric.buildActivity(AnalysizeShowForm.class).setup().get();
        // Built with no intent again, this screen goes on to CeSuanItem instead of showing a
        // result.
        Intent items = waitForStarted(again);
        assertEquals(CeSuanItem.class.getName(), items.getComponent().getClassName());
    }

    // ---- rules and slips

    @Test
    public void earlyZiIsHourZeroAndLateZiHour23() {
        AnalysizeSelectTime st = Robolectric.buildActivity(AnalysizeSelectTime.class).setup().get();
        st.popText.performClick();
        // Index 0 is early 子 and maps to hour 0; index 12 is late 子 and maps to hour 23. The
        // picker opens again on each click.
        pick(0);
        assertEquals(0, st.hourIndex);
        st.popText.performClick();
        pick(12);
        assertEquals(23, st.hourIndex);
        // OK without a pick asks for one
        AnalysizeSelectTime none = Robolectric.buildActivity(AnalysizeSelectTime.class).setup().get();
        // A fresh screen has no hour picked, so OK stops with a toast and starts nothing.
        none.findViewById(R.id.analysize_select_time_ok_btn).performClick();
        assertEquals("请选择时辰", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void lunarDayListFollowsTheControlsAndALeapMonthIsChecked() {
        CSMainActivity form = Robolectric.buildActivity(CSMainActivity.class).setup().get();
        form.lunarRadio.performClick();
        // Sets the year and month fields directly, without the pickers, so the day list is built
        // for lunar 2023, month 2.
        form.selectedYear = 2023;
        form.selectedMonth = 2;
        form.dayText.performClick();
        assertEquals(1, CalcState.calendarType);
        // In lunar mode the day count comes from LunarConverter; with leap checked it comes from
        // leapMonthDays for that year.
        assertEquals(LunarConverter.monthDays(2023, 2),
                ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // Closes each list so it doesn't stay open on top of the form.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        form.leapCheck.performClick();
        form.dayText.performClick();
        assertEquals(1, CalcState.calendarOption);
        assertEquals(LunarConverter.leapMonthDays(2023),
                ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 2024 has no leap 2nd month
        form.selectedYear = 2024;
        // Leap stays checked and the month is still 2, so the submit check rejects 2024 and shows
        // a toast.
        form.findViewById(R.id.cs_main_submit_btn).performClick();
        assertEquals("农历2024年无闰2月", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeKeyAndLateZiOptionAreTakenOnTheFirstSubmit() {
        CSMainActivity form = Robolectric.buildActivity(CSMainActivity.class).setup().get();
        form.optionCheck.performClick();
        form.customTimeCheck.performClick();
        form.reverseCheck.performClick();
        // The reverse box writes CalcState.reverseOrder at once; the place and time option are
        // only read on submit.
        assertTrue(CalcState.reverseOrder);
        form.provinceSpinner.setSelection(form.provinceList.indexOf("江苏"));
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.cs_main_submit_btn).performClick();
        assertTrue(CalcState.useCustomTime);
        // The place key joins the province and the first city selected with it.
        assertEquals("江苏南京市", CalcState.customTime);
        assertEquals(1, CsSettings.retryCount);  // sent as zws
        // Nanjing at 118.80°E is 4.8 minutes behind Beijing time (the equation-of-time table is blank)
        assertEquals(1989, CalcState.calcYear);
        // Worked example: 1990-01-01 0:00 minus 4.8 minutes is 23:55.2 on the previous day, kept
        // as 23:55, so the year becomes 1989.
        assertEquals(23, CalcState.calcHour);
        assertEquals(55, CalcState.calcMinute);
    }

    @Test
    public void itemsScreenNetworkFailureClosesWithAMessage() {
        login();
        // The server address comes from this property. Port 1 on loopback makes every request
        // fail, and the finally block restores the saved address.
        String saved = System.getProperty("mds.server");
        System.setProperty("mds.server", "http://127.0.0.1:1");
        try {
            CeSuanItem items = Robolectric.buildActivity(CeSuanItem.class).setup().get();
            waitFor(items::isFinishing);
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
            // With lastOutput set to sample, a result screen whose load fails also closes.
            CsSettings.lastOutput = "sample";
            ShowTwoYear two = Robolectric.buildActivity(ShowTwoYear.class).setup().get();
            waitFor(two::isFinishing);
        } finally {
            System.setProperty("mds.server", saved);
        }
    }

    @Test
    public void orderingNeedsAPickedItemAndAValidLogin() {
        login();
        CeSuanItem items = openItems();
        // Nothing has been picked yet, so OK only shows the toast.
        items.findViewById(R.id.analysize_item_ok_btn).performClick();
        assertEquals("请选择测算项目", ShadowToast.getTextOfLatestToast());
        // a confirm the payment stand-in refuses leads to the dialog pointing at my readings
        PayTask.setResultStatusForTest("9000");
        items.findViewById(R.id.analysize_item_recent2_ll).performClick();
        items.findViewById(R.id.analysize_item_ok_btn).performClick();
        // The server's paid flag is still off, so confirmation fails even with this PayTask
        // status, and the dialog offers my readings.
        AlertDialog dialog = waitForDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CsListShowForm.class.getName(),
                shadowOf(items).getNextStartedActivity().getComponent().getClassName());
        assertFalse(lastOrder().paid);
    }

    // ---- helpers

    void login() {
        // Worked example: the first call makes 13900000001 with password pw13900000001. The user
        // is registered on the server, then logged in through the real ULogin screen.
        phone = "1390000" + String.format("%04d", ++phoneSeq);
        server.users.add(phone, "pw" + phone);
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        ((EditText) login.findViewById(R.id.ulogin_uid_et)).setText(phone);
        ((EditText) login.findViewById(R.id.ulogin_pwd_et)).setText("pw" + phone);
        login.findViewById(R.id.ulogin_login_btn).performClick();
        // The login screen finishes once the server has answered; checkLogin then confirms the
        // session.
        waitFor(login::isFinishing);
        assertTrue(LoginManager.checkLogin(app));
    }

    /** Fills the form (李四, male, 1990-1-1 8:30) and submits it, as far as the code goes. */
    static void submitForm() {
        CSMainActivity form = Robolectric.buildActivity(CSMainActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.cs_main_name_et)).setText("李四");
        // The date is left at the form's defaults of 1990-01-01; only the name, the hour and the
        // minute are set.
        form.hourEdit.performClick();
        pick(8);
        form.minuteEdit.performClick();
        pick(30);
        form.findViewById(R.id.cs_main_submit_btn).performClick();
        // CsSettings.endMinute receives the hour on submit, so 8 shows the submit went through.
        // The method is static so CesuanWxPaidTest can reuse it.
        assertEquals(8, CsSettings.endMinute);
    }

    CeSuanItem openItems() {
        CeSuanItem items = Robolectric.buildActivity(CeSuanItem.class).setup().get();
        // Waits until the root layout is visible before the caller reads prices or clicks rows.
        waitFor(() -> items.analysizeItemRootLL.getVisibility() == View.VISIBLE);
        return items;
    }

    /** Buys one item with the payment stand-ins set to paid. */
    void buy(String status) {
        PayTask.setResultStatusForTest("9000");
        CesuanEndpoints.setPaidForTest(server, true);
        CeSuanItem items = openItems();
        // Rows not named here fall to the marriage row.
        int row = status.equals("basic") ? R.id.analysize_item_history_ll
                : status.equals("twoyear") ? R.id.analysize_item_recent2_ll
                : status.equals("oneluck") ? R.id.analysize_item_5year_cai_ll
                : R.id.analysize_item_5year_marriage_ll;
        items.findViewById(row).performClick();
        items.findViewById(R.id.analysize_item_ok_btn).performClick();
        // The result screen only starts after a confirmed payment. The switches are then turned
        // off so later orders in the same test stay unpaid.
        waitForStarted(items);
        PayTask.setResultStatusForTest("6001");
        CesuanEndpoints.setPaidForTest(server, false);
    }

    CesuanEndpoints.Order lastOrder() {
        java.util.List<CesuanEndpoints.Order> orders = CesuanEndpoints.store(server).orders;
        // The store appends orders, so the last entry is the newest. An empty store makes get(-1)
        // throw.
        return orders.get(orders.size() - 1);
    }

    /** Opens the screen the activity started last and waits until it shows its result. */
    static Activity result(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Meant only for sample clicks, which set lastOutput to "sample".
        assertEquals("sample", CsSettings.lastOutput);
        Class<?> cls;
        try {
            // The started screen's class is taken from the intent, so one helper can build any of
            // the four result screens.
            cls = Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
        // Each result screen has its own root layout. Any other class falls to the marriage root.
        int root = a instanceof AnalysizeShowForm ? R.id.analysize_basic_ll
                : a instanceof ShowTwoYear ? R.id.cs_show_two_year_ll
                : a instanceof ShowOneLuck ? R.id.cs_show_one_luck_ll : R.id.cs_show_recent_marriage_ll;
        waitFor(() -> a.findViewById(root).getVisibility() == View.VISIBLE);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks an item of the list dialog shown last. */
    static void pick(int index) {
        // Fails at once if no dialog has been shown, rather than throwing a null error on the
        // click.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        shadowOf(d).clickOnItem(index);
        // Runs the work the item click posted, so the field texts are updated when the caller
        // checks them.
        ShadowLooper.idleMainLooper();
    }

}
