/*
 * Tests the casting history list over a history database on Robolectric's storage. setUp deletes
 * the database file and writes two rows, then each test opens the list screen and checks ordering,
 * opening a chart, deleting one row, clearing all, the usage notes, the start and end date query,
 * and the all-files-access prompt. rows() counts straight from the same HistoryDatabase, so the
 * screen's items and the stored rows can be compared after each action.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import app.almanac.AppFlags;
import app.net.HistoryDatabase;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.util.NoteForm;

import java.io.File;
import java.util.TimeZone;
import app.net.StoragePaths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The casting history on Robolectric's storage. */
@RunWith(RobolectricTestRunner.class)
public class PPHistoryListFormTest {

    /**
     * Record text for the two rows; input_gua is the code that reaches AppFlags.yaoCode when a row
     * is opened, as the first test checks for R1.
     */
    static final String R1 = "{\"name\":\"问考试\",\"y_y\":2020,\"y_m\":5,\"y_d\":6,\"hour\":8,\"minite\":0,"
            + "\"input_gua\":\"111111\",\"note\":\"\"}";
    static final String R2 = "{\"name\":\"问出行\",\"y_y\":2021,\"y_m\":1,\"y_d\":2,\"hour\":3,\"minite\":4,"
            + "\"input_gua\":\"222222\",\"note\":\"\"}";

    /**
     * The sleep outlasts that 800 ms delay by 100 ms, and idling then runs the posted write, so
     * the row lands before the file is deleted rather than in this class's fresh database.
     */
    @Before
    public void setUp() throws InterruptedException {
        // a chart opened by an earlier test class writes its history row 800 ms after it opens
        Thread.sleep(900);
        ShadowLooper.idleMainLooper();
        CollectionStorage.mount();
        // Deleting the file drops rows left by earlier tests, so each test starts from exactly the
        // two rows below.
        new File(new StoragePaths().getHistoryDbPath()).delete();
        CollectionStorage.history("问考试", R1, 1588766400000L);  // 2020-05-06 12:00 GMT
        CollectionStorage.history("问出行", R2, 1609556640000L);  // 2021-01-02 03:04 GMT
    }

    private static int rows() {
        HistoryDatabase h = new HistoryDatabase();
        Cursor c = h.db.rawQuery("select * from pp_history", null);
        int n = c.getCount();
        c.close();
        h.close();
        return n;
    }

    /**
     * Presses the positive button of the latest platform AlertDialog and idles, so the work its
     * handler posted has run before the next assertion.
     */
    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theHistoryListsOpensDeletesAndClears() {
        PPHistoryListForm form = Robolectric.buildActivity(PPHistoryListForm.class).setup().get();
        assertEquals(2, form.items.size());
        // Newest first: 问出行 is stamped in 2021 and 问考试 in 2020.
        assertEquals("问出行", form.items.get(0).remark);

        // the chart screen writes no history row of its own here
        app.net.SettingsPrefs.setStoryPpHistory(form, false);
        // Position 1 is therefore the older 问考试 row, whose R1 code is 111111.
        form.historyList.performItemClick(null, 1, 0);
        Intent chart = shadowOf(form).getNextStartedActivity();
        assertEquals(ShowLiuYaoForm.class.getName(), chart.getComponent().getClassName());
        assertEquals("111111", AppFlags.yaoCode);
        assertEquals("问考试", AppFlags.question);
        ShowLiuYaoForm shown = Robolectric.buildActivity(ShowLiuYaoForm.class, chart).setup().get();
        assertEquals("问考试", ((android.widget.TextView) shown.findViewById(R.id.yao_qustion_for_tv)).getText().toString());

        // The delete control sits inside each row's view, so the adapter builds row 1's view and
        // its delete button is clicked.
        form.adapter.getView(1, null, form.historyList).findViewById(R.id.history_list_item_delete_tv).performClick();
        positive();
        assertEquals(1, form.items.size());
        assertEquals(1, rows());

        form.findViewById(R.id.pp_history_clear_btn_tv).performClick();
        positive();
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        // Clearing all rows also closes the screen.
        assertTrue(form.isFinishing());
        assertEquals(0, rows());
    }

    @Test
    public void theUsageNotesOpenOnTheHistoryText() {
        PPHistoryListForm form = Robolectric.buildActivity(PPHistoryListForm.class).setup().get();
        form.findViewById(R.id.user_collection_use_note_tv).performClick();
        Intent notes = shadowOf(form).getNextStartedActivity();
        NoteForm shown = Robolectric.buildActivity(NoteForm.class, notes).setup().get();
        assertEquals(shown.getString(R.string.note_pp_history), shown.noteView.getText().toString());
    }

    /**
     * Opens the picker from the given field and delivers the date straight to its listener; m is
     * zero-based as in DatePickerDialog, so 4 means May.
     */
    private static void pick(PPHistoryListForm form, int viewId, int y, int m, int d) {
        form.findViewById(viewId).performClick();
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((ShadowDatePickerDialog) shadowOf(dlg)).getOnDateSetListenerCallback().onDateSet(null, y, m, d);
    }

    @Test
    public void theDateQueryNeedsBothEndsAndTheEndPickerSetsTheEnd() {
        PPHistoryListForm form = Robolectric.buildActivity(PPHistoryListForm.class).setup().get();
        form.queryNoteText.performClick();
        pick(form, R.id.user_collection_query_start_t_tv, 2020, 4, 1);
        form.findViewById(R.id.user_collection_query_go_tv).performClick();
        // With only the start date set, the query is skipped: whereClause stays empty and both
        // rows remain.
        assertEquals("", form.whereClause);
        assertEquals(2, form.items.size());

        pick(form, R.id.user_collection_query_end_t_tv, 2020, 4, 31);
        assertEquals(2020, form.endYear);
        // The picker's month 4 is stored as 5, giving the label 2020年5月31日; the range 1 to 31 May
        // 2020 keeps 问考试 from 6 May and drops 问出行 from January 2021.
        assertEquals(5, form.endMonth);
        assertEquals("2020年5月31日", form.endTimeText.getText().toString());
        form.findViewById(R.id.user_collection_query_go_tv).performClick();
        assertEquals(1, form.items.size());
        assertEquals("问考试", form.items.get(0).remark);
    }

    @Test
    public void theDateQueryTakesWholeDaysInTheDevicesZone() {
        // The default zone is process-wide, so it is changed for this test only and restored in
        // finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            CollectionStorage.history("问早", R1, 1588719600000L);  // 2020-05-06 07:00 at GMT+8
            CollectionStorage.history("问晚", R1, 1588780770000L);  // 2020-05-06 23:59:30 at GMT+8
            PPHistoryListForm form = Robolectric.buildActivity(PPHistoryListForm.class).setup().get();
            form.queryNoteText.performClick();
            pick(form, R.id.user_collection_query_start_t_tv, 2020, 4, 6);
            pick(form, R.id.user_collection_query_end_t_tv, 2020, 4, 6);
            form.findViewById(R.id.user_collection_query_go_tv).performClick();
            // Three rows fall on 6 May in GMT+8: the two added here at 07:00 and 23:59:30, and the
            // setUp row at 12:00 GMT, which is 20:00 there; 问出行 does not. A day cut at midnight
            // GMT would miss the 07:00 row, which is still 5 May in GMT.
            assertEquals(3, form.items.size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void allFilesAccessGrantedInTheSettingsLoadsTheHistory() {
        // With access refused, the screen shows its prompt on opening, and accepting it starts the
        // settings screen.
        CollectionStorage.allFilesAccess(AppOpsManager.MODE_ERRORED);
        PPHistoryListForm form = Robolectric.buildActivity(PPHistoryListForm.class).setup().get();
        positive();
        Intent settings = shadowOf(form).getNextStartedActivity();
        CollectionStorage.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // The result is cancelled, yet the list loads: on return the screen checks access again
        // instead of going by the result code.
        shadowOf(form).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(2, form.items.size());
    }
}
