/*
 * Tests the local collection list against Robolectric's mounted external storage: listing,
 * editing, searching and deleting saved readings, managing extra database files, export, and how
 * the list reacts to logout, returning edits and all-files access. Readings enter either through
 * the chart screen's collect dialog or by inserting rows straight into CollectionDatabase, and the
 * list is reopened to see what was persisted. Static fields in AppState, AppFlags and
 * CollectionDatabase carry state between screens, so setUp resets them and some tests set them by
 * hand before a pause and resume. Dialog buttons and list callbacks are driven directly, followed
 * by idling the main looper.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.almanac.AppFlags;
import app.net.AppState;
import app.net.LoginManager;
import app.net.CollectionDatabase;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.us.JionCollectionForm;
import com.example.mls.mdsliuyao.us.ULogin;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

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

/** The local collection list on Robolectric's storage. */
@RunWith(RobolectricTestRunner.class)
public class GuaListActivityTest {

    @Before
    public void setUp() {
        // mount also empties currentDbName, so every test starts on the default collection, whose
        // label reads gua.
        CollectionStorage.mount();
        AppState.resultCode = 0;
        AppFlags.editable = false;
        AppFlags.netFlag = false;
    }

    /**
     * Each call builds a new activity that reads the database again, which is how the tests check
     * what was saved.
     */
    private static GuaListActivity openList() {
        return Robolectric.buildActivity(GuaListActivity.class).setup().get();
    }

    private static void positive(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Calls the long-press listener directly, with no row view, then picks an entry of the menu
     * dialog it opens: 0 edits and 1 deletes.
     */
    private static void longPress(GuaListActivity list, int row, int item) {
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills the AppFlags that the chart screen reads, opens the screen and saves through its
     * collect dialog, then checks the success toast.
     */
    private static void collectFromChart(String question, String note) {
        AppFlags.yaoCode = "111111";
        AppFlags.question = "";
        AppFlags.note = "";
        AppFlags.year = 2024;
        AppFlags.month = 5;
        AppFlags.day = 6;
        AppFlags.hour = 10;
        AppFlags.minute = 30;
        ShowLiuYaoForm chart = Robolectric.buildActivity(ShowLiuYaoForm.class).setup().get();
        chart.findViewById(R.id.show_liuyao_collect_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.note_input_ly_question_et)).setText(question);
        ((EditText) d.findViewById(R.id.note_input_ly_note_et)).setText(note);
        d.findViewById(R.id.note_input_ly_ok_tv).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCollectedReadingIsListedEditedSearchedAndDeleted() {
        openList();
        collectFromChart("问事业前景", "第一次");
        // an older reading of 2020-05-06, saved as the chart screen saves one
        CollectionDatabase db = new CollectionDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        // 1588766400000 ms is 2020-05-06 12:00 GMT, which agrees with the date fields of the row.
        db.insertRecord(CollectionStorage.reading("问财运", "旧案", "222222", "卦乙", "static",
                2020, 5, 6, 8, 0, 1588766400000L));
        db.close();

        GuaListActivity list = openList();
        // The reading collected from the chart is listed first, ahead of the 2020 one.
        assertEquals(2, list.guaItems.size());
        assertEquals("问事业前景", list.guaItems.get(0).question);
        assertEquals("第一次", list.guaItems.get(0).note);
        assertEquals("gua", list.currentDbNameTv.getText().toString());

        // 修改
        longPress(list, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.note_input_ly_question_et)).setText("问事业变动");
        ((EditText) edit.findViewById(R.id.note_input_ly_note_et)).setText("已改");
        edit.findViewById(R.id.note_input_ly_ok_tv).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reopening shows that the edit reached the database, not only the list in memory.
        assertEquals("问事业变动", openList().guaItems.get(0).question);

        // by name
        list.queryToggleTv.performClick();
        list.queryNameEt.setText("财运");
        list.findViewById(R.id.user_collection_query_go_tv).performClick();
        assertEquals(1, list.guaItems.size());
        assertEquals("问财运", list.guaItems.get(0).question);

        // by date: 2020-05-06 alone
        list.queryNameEt.setText("");
        list.startTimeTv.performClick();
        // The picker's months start at 0, so 4 is May and the field shows 2020-5-6.
        pickDate(2020, 4, 6);
        list.endTimeTv.performClick();
        pickDate(2020, 4, 6);
        assertEquals("2020-5-6", list.endTimeTv.getText().toString());
        list.findViewById(R.id.user_collection_query_go_tv).performClick();
        assertEquals(1, list.guaItems.size());
        assertEquals("问财运", list.guaItems.get(0).question);

        // 删除
        longPress(list, 0, 1);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        // The list still holds only the date query's result, so deleting its one row leaves 0.
        // Reopening lists the chart reading that remains.
        assertEquals(0, list.guaItems.size());
        assertEquals(1, openList().guaItems.size());
    }

    private static void pickDate(int y, int m, int d) {
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((ShadowDatePickerDialog) shadowOf(dlg)).getOnDateSetListenerCallback().onDateSet(null, y, m, d);
    }

    @Test
    public void aSecondDatabaseIsCreatedRenamedChosenAndDeleted() {
        GuaListActivity list = openList();
        list.findViewById(R.id.user_collection_create_newdb_tv).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(JionCollectionForm.class.getName(), started.getComponent().getClassName());
        JionCollectionForm form = Robolectric.buildActivity(JionCollectionForm.class, started).setup().get();
        // A dot in the name is refused; a plain name creates 工作.sqlite in the database folder.
        form.nameEdit.setText("工作.1");
        form.findViewById(R.id.jion_collection_ok_tv).performClick();
        assertEquals("数据库名称不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        form.nameEdit.setText("工作");
        form.findViewById(R.id.jion_collection_ok_tv).performClick();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        StoragePaths paths = new StoragePaths();
        assertTrue(new File(paths.getDbDirFile("工作.sqlite")).exists());

        // rename
        int row = openDbList(list, "工作.sqlite");
        dbRow(list, row).findViewById(R.id.c_db_list_db_rename_tv).performClick();
        // The rename dialog takes the name without the .sqlite suffix, and the saved file gets the
        // suffix added.
        list.titleEt.setText("工作二");
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(paths.getDbDirFile("工作.sqlite")).exists());
        assertTrue(new File(paths.getDbDirFile("工作二.sqlite")).exists());

        // choose
        row = openDbList(list, "工作二.sqlite");
        ListView lv = (ListView) list.activeDialog.findViewById(R.id.lv_time_list);
        // Picking a row still needs the confirm dialog. After it, currentDbName holds the file
        // name and the label drops the suffix.
        lv.performItemClick(null, row, 0);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("工作二.sqlite", CollectionDatabase.currentDbName);
        assertEquals("工作二", list.currentDbNameTv.getText().toString());

        // delete
        row = openDbList(list, "工作二.sqlite");
        dbRow(list, row).findViewById(R.id.c_db_list_db_delete_tv).performClick();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(paths.getDbDirFile("工作二.sqlite")).exists());
    }

    /**
     * Opens the database list dialog and returns the index of the named file, failing the test if
     * the file is not listed.
     */
    private static int openDbList(GuaListActivity list, String name) {
        list.findViewById(R.id.user_collection_set_cdb_tv).performClick();
        for (int i = 0; i < list.dbList.size(); i++) {
            if (list.dbList.get(i).fileName.equals(name)) return i;
        }
        fail(name + " not listed");
        return -1;
    }

    /**
     * Builds the row view through the adapter, so that the row's rename and delete views can be
     * clicked without the list drawing them.
     */
    private static View dbRow(GuaListActivity list, int row) {
        ListView lv = (ListView) list.activeDialog.findViewById(R.id.lv_time_list);
        return lv.getAdapter().getView(row, null, lv);
    }

    @Test
    public void exportWritesTheSqliteAndTextFiles() {
        CollectionDatabase.currentDbName = "";
        CollectionDatabase db = new CollectionDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        // 1609556640000 ms is 2021-01-02 03:04 GMT, the same fields the row carries.
        db.insertRecord(CollectionStorage.reading("问出行", "备注", "222222", "卦乙", "static",
                2021, 1, 2, 3, 4, 1609556640000L));
        db.close();
        GuaListActivity list = openList();
        list.findViewById(R.id.userlist_title_more_iv).performClick();
        list.moreMenu.contentView.findViewById(R.id.collection_bottom_output_ll).performClick();
        positive(ShadowAlertDialog.getLatestAlertDialog());

        // Export writes exactly two files into a liuyao folder on external storage; once sorted,
        // the .sqlite file comes before the .txt file.
        File dir = new File(Environment.getExternalStorageDirectory(), "liuyao");
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].endsWith(".sqlite"));
        assertTrue(names[1].endsWith(".txt"));
        // The exported database has the same byte count as the current database file.
        assertEquals(new File(new StoragePaths().getDbDirFile(CollectionDatabase.currentDbName)).length(),
                new File(dir, names[0]).length());
    }

    @Test
    public void theNetworkCollectionAsksALoggedOutUserToLogIn() {
        GuaListActivity list = openList();
        // After a logout, the network collection button opens the login screen.
        LoginManager.logout(list);
        list.findViewById(R.id.user_collection_list_netc_btn_tv).performClick();
        assertEquals(ULogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEditedRowIsCopiedBackOnce() {
        CollectionDatabase db = new CollectionDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertRecord(CollectionStorage.reading("问学业", "一", "222222", "卦乙", "static",
                2021, 1, 2, 3, 4, 1609556640000L));
        db.close();
        org.robolectric.android.controller.ActivityController<GuaListActivity> c =
                Robolectric.buildActivity(GuaListActivity.class).setup();
        // resultCode 9 with selectedIndex 0 makes the resumed list copy AppFlags' question and
        // note into row 0, after which resultCode is back to 0.
        AppState.selectedIndex = 0;
        AppFlags.question = "问学业变化";
        AppFlags.note = "二";
        AppState.resultCode = 9;
        c.pause().resume();
        assertEquals("问学业变化", c.get().guaItems.get(0).question);
        assertEquals(0, AppState.resultCode);
        // With resultCode now 0, a further change in AppFlags is not copied on the next resume.
        AppFlags.question = "别的";
        c.pause().resume();
        assertEquals("问学业变化", c.get().guaItems.get(0).question);
    }

    @Test
    public void theDateQueryTakesTheDaysInTheDevicesZone() {
        TimeZone zone = TimeZone.getDefault();
        // Pins the default zone to GMT+8, so the query's day boundaries are the device's and not
        // GMT's; the previous zone comes back in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            CollectionDatabase db = new CollectionDatabase(org.robolectric.RuntimeEnvironment.getApplication());
            // saved 2020-05-06 07:00 on the device (2020-05-05 23:00 GMT)
            db.insertRecord(CollectionStorage.reading("问早", "", "222222", "卦乙", "static",
                    2020, 5, 6, 7, 0, 1588719600000L));
            db.close();
            GuaListActivity list = openList();
            list.queryToggleTv.performClick();
            list.startTimeTv.performClick();
            pickDate(2020, 4, 6);
            list.endTimeTv.performClick();
            pickDate(2020, 4, 6);
            list.findViewById(R.id.user_collection_query_go_tv).performClick();
            assertEquals(1, list.guaItems.size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void allFilesAccessGrantedInTheSettingsLoadsTheList() {
        // MODE_ERRORED denies all-files access, so opening the list shows a dialog whose positive
        // button starts the settings screen.
        CollectionStorage.allFilesAccess(AppOpsManager.MODE_ERRORED);
        GuaListActivity list = openList();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        Intent settings = shadowOf(list).getNextStartedActivity();
        CollectionStorage.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Access is granted before the result returns. Even with RESULT_CANCELED, the list
        // rechecks access and installs its adapter.
        shadowOf(list).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertSame(list.guaAdapter, list.listView.getAdapter());
    }
}
