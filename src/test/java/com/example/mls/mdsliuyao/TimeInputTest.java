/*
 * Drives TimeInputActivity under Robolectric through its list dialogs, checkboxes and text fields,
 * then reads either the result intent or the latest toast. Before each test, setUp clears the
 * screen's stored settings, opens the screen with a real-time flag and result code 7, and sets
 * AppFlags.selectedTime to 1. The pick helper opens a text view's dialog, clicks the row whose
 * text matches, and checks that the dialog closed and the view now shows that text. The click
 * helper idles the main looper so that work posted by a click runs before the assertions. Success
 * tests check that the screen finishes with the expected extras, and refusal tests check the toast
 * and that the screen stays open.
 */
package com.example.mls.mdsliuyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.almanac.AppFlags;

/**
 * The time input screen: solar and lunar (leap month) dates picked in its list dialogs, the solar
 * term list, the birthplace or a typed longitude, the result it hands back; then its refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeInputTest {

    /**
     * The activity under test, rebuilt by setUp before every test so that no pick made in one test
     * carries into the next.
     */
    TimeInputActivity screen;

    @Before
    public void setUp() {
        // Clearing the "app_liuyao_set" preferences before the activity is built keeps values
        // saved by an earlier test, such as a kept birthplace, from seeding this screen's first
        // state.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_liuyao_set", 0).edit().clear().commit();
        // "rstcode" 7 is the value the lunar test later expects back as the activity's result
        // code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeInputActivity.class)
                .putExtra("buserealtime", true).putExtra("rstcode", 7);
        // setup() runs create, start and resume, so the views exist and respond to clicks.
        screen = Robolectric.buildActivity(TimeInputActivity.class, intent).setup().get();
        // This runs after the activity is built, so it overrides anything the screen's startup
        // writes to this shared flag, and the solar term test checks the flag is still 1
        // afterwards.
        AppFlags.selectedTime = 1;
    }

    // ---- jobs

    @Test
    public void lunarLeapMonthDateWithTypedLongitudeIsHandedBack() {
        // Lunar mode is chosen first, so the year, month and day picked next are read as a lunar
        // date and come back under the "nl_both_" keys.
        screen.findViewById(R.id.time_input_nl_rb).performClick();
        pick(R.id.time_input_year_tv, "2023");
        pick(R.id.time_input_month_tv, "2");
        ((CheckBox) screen.findViewById(R.id.time_input_leap_cb)).setChecked(true);
        pick(R.id.time_input_day_tv, "29");
        pick(R.id.time_input_hour_tv, "9");
        pick(R.id.time_input_minute_tv, "30");
        // Checks that the five date and time views are laid out with room for the text the picks
        // put in them.
        Screens.assertLaidOutWithRoom(screen, R.id.time_input_year_tv, R.id.time_input_month_tv,
                R.id.time_input_day_tv, R.id.time_input_hour_tv, R.id.time_input_minute_tv);
        ((CheckBox) screen.findViewById(R.id.time_input_real_solar_cb)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.time_input_manual_cb)).setChecked(true);
        ((EditText) screen.findViewById(R.id.time_input_degree_et)).setText("116");
        ((EditText) screen.findViewById(R.id.time_input_minute_et)).setText("24");
        Screens.assertLaidOutWithRoom(screen, R.id.time_input_degree_et, R.id.time_input_minute_et);
        screen.findViewById(R.id.time_input_ok_btn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(7, shadowOf(screen).getResultCode());
        Intent r = shadowOf(screen).getResultIntent();
        // The default of true makes this a real check, because the extra has to be present and
        // false in lunar mode.
        assertFalse(r.getBooleanExtra("byalTime", true));
        assertTrue(r.getBooleanExtra("bnlmonth_run", false));
        assertEquals(2023, r.getIntExtra("nl_both_year", 0));
        assertEquals(2, r.getIntExtra("nl_both_month", 0));
        assertEquals(29, r.getIntExtra("nl_both_day", 0));
        assertEquals(9, r.getIntExtra("yal_both_hour", -1));
        assertEquals(30, r.getIntExtra("yal_both_munite", -1));
        assertTrue(r.getBooleanExtra("bRealSolarTime_Djjd", false));
        // The longitude comes back as one string, the degree text followed by the minute text:
        // "116" and "24" give "11624".
        assertEquals("11624", r.getStringExtra("bRealSolarTime_Djjd_Str"));
    }

    @Test
    public void solarDateWithBirthplaceIsHandedBackAndTheBirthplaceKept() {
        // No lunar click is made, so the screen stays in its default solar mode and the date comes
        // back under the "yal_both_" keys.
        pick(R.id.time_input_year_tv, "1990");
        pick(R.id.time_input_month_tv, "6");
        pick(R.id.time_input_day_tv, "15");
        pick(R.id.time_input_hour_tv, "14");
        pick(R.id.time_input_minute_tv, "5");
        ((CheckBox) screen.findViewById(R.id.time_input_real_solar_cb)).setChecked(true);
        // With the real solar time box ticked and the manual box left clear, the birthplace layout
        // with its spinners is shown.
        assertEquals(android.view.View.VISIBLE, screen.locationLayout.getVisibility());
        // Selects the second province, and the idle lets the spinner's selection callback fill
        // province, city and district before they are read.
        screen.provinceSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        // The expected "location" extra is the three place fields joined with commas, read before
        // OK so that it matches what the spinners set.
        String place = screen.province + "," + screen.city + "," + screen.district;
        screen.findViewById(R.id.time_input_ok_btn).performClick();

        Intent r = shadowOf(screen).getResultIntent();
        assertTrue(r.getBooleanExtra("byalTime", false));
        assertEquals(1990, r.getIntExtra("yal_both_year", 0));
        assertEquals(6, r.getIntExtra("yal_both_month", 0));
        assertEquals(15, r.getIntExtra("yal_both_day", 0));
        assertEquals(14, r.getIntExtra("yal_both_hour", -1));
        assertEquals(5, r.getIntExtra("yal_both_munite", -1));
        assertTrue(r.getBooleanExtra("bRealSolarTime", false));
        assertEquals(place, r.getStringExtra("location"));
        // The province field still holds a value after the screen finishes, which is what the test
        // name means by the birthplace being kept.
        assertFalse(screen.province.isEmpty());
    }

    @Test
    public void solarTermPickedFromTheListSetsDateAndTime() {
        pick(R.id.time_input_year_tv, "2024");
        pick(R.id.time_input_month_tv, "2");
        // Opens the solar term list for the year and month picked above.
        screen.findViewById(R.id.time_input_terms_btn).performClick();
        ListView lv = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()
                .findViewById(R.id.lv_time_list);
        assertEquals(2, lv.getAdapter().getCount());
        // Only the term name, its date and its hour are pinned here, and the minutes are left
        // open.
        assertTrue(lv.getAdapter().getItem(0).toString().startsWith("立春 2024-02-04 16:"));
        click(lv, 0);
        // Clicking that row copies the term's day, 4, and its hour, 16, into the screen.
        assertEquals(4, screen.day);
        assertEquals("16", text(R.id.time_input_hour_tv));
        assertEquals(1, AppFlags.selectedTime);
    }

    // ---- refusals

    @Test
    public void lunarYearBefore1901IsRefused() {
        screen.findViewById(R.id.time_input_nl_rb).performClick();
        // In lunar mode, picking 1900 is refused at once: a toast appears and the screen falls
        // back to solar mode with the solar button checked.
        pick(R.id.time_input_year_tv, "1900");
        assertEquals("不支持1901年以前的农历", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isYalMode);
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.time_input_yal_rb)).isChecked());
    }

    @Test
    public void lunarDateAfter2050SeptemberIsRefused() {
        screen.findViewById(R.id.time_input_nl_rb).performClick();
        pick(R.id.time_input_year_tv, "2050");
        // Both pickers accept 2050 and month 10, so the refusal only comes when OK is pressed.
        pick(R.id.time_input_month_tv, "10");
        screen.findViewById(R.id.time_input_ok_btn).performClick();
        assertEquals("不支持2050年10月以后的农历排盘", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leapMonthTheYearLacksIsRefused() {
        screen.findViewById(R.id.time_input_nl_rb).performClick();
        pick(R.id.time_input_year_tv, "2023");   // 闰二月
        // Month 3 with the leap box ticked asks for a leap third month, which 2023 does not have.
        pick(R.id.time_input_month_tv, "3");
        ((CheckBox) screen.findViewById(R.id.time_input_leap_cb)).setChecked(true);
        pick(R.id.time_input_day_tv, "1");
        screen.findViewById(R.id.time_input_ok_btn).performClick();
        // the code's message, whose words are blanked: year and month
        assertEquals("20233", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nonNumericLongitudeIsRefused() {
        ((CheckBox) screen.findViewById(R.id.time_input_real_solar_cb)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.time_input_manual_cb)).setChecked(true);
        ((EditText) screen.findViewById(R.id.time_input_degree_et)).setText("11六");
        ((EditText) screen.findViewById(R.id.time_input_minute_et)).setText("24");
        // The degree field holds a non-digit and the minute field is valid, so the degree message
        // is expected.
        screen.findViewById(R.id.time_input_ok_btn).performClick();
        assertEquals("请输入有效的东经度数", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.time_input_degree_et)).setText("116");
        ((EditText) screen.findViewById(R.id.time_input_minute_et)).setText("2x");
        // Now the degrees are valid and the minutes are not, so the second message belongs to the
        // minute field.
        screen.findViewById(R.id.time_input_ok_btn).performClick();
        assertEquals("请输入有效的东经分数", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    // ---- helpers

    /** Clicks the text view that opens a list dialog and picks the item with that text. */
    void pick(int textViewId, String item) {
        screen.findViewById(textViewId).performClick();
        // The dialog that this click just opened is the latest one the shadow recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In these pickers the dialog's view is the list itself, while in the solar term dialog
        // the list is found by id inside the view.
        ListView lv = (ListView) shadowOf(dialog).getView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are matched by their exact toString text, so the item has to be written as the
            // row shows it.
            if (lv.getAdapter().getItem(i).toString().equals(item)) {
                click(lv, i);
                assertFalse(dialog.isShowing());
                assertEquals(item, text(textViewId));
                return;
            }
        }
        fail("no item " + item);
    }

    static void click(ListView lv, int i) {
        // A row view built by the adapter is passed as the clicked child, with both the position
        // and the id set to i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Idling runs whatever the click handler posted to the main thread before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
