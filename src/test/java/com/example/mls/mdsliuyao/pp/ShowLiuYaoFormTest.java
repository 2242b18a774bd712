/*
 * Exercises the chart screen, which draws a reading taken from the static AppFlags fields, across
 * the ways other screens open it: a fresh cast, a network collection entry, a practice case, a
 * history row and an entry from the local collection list. Before each test, reading() mounts
 * external storage and sets the flags to one reading, 111111 cast at 10:30 on 2024-02-20, and
 * tests change what their case needs before open() builds the screen. The history row is written
 * on the screen's delayThread, so tests that count history rows join that thread first. Further
 * tests cover collecting and editing, missing storage access, SetForm's switches, and the
 * YongtiForm and share screens the chart starts.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.almanac.AppFlags;
import app.net.AppState;
import app.net.HistoryDatabase;
import app.net.CollectionDatabase;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowLiuYaoFormTest {

    /**
     * Runs before each test; the chart reads these flags when it is created, so any value a test
     * relies on is set here or in the test before open().
     */
    @Before
    public void reading() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Environment.isExternalStorageManager asks about the first external dir
        ShadowEnvironment.addExternalDir("sdcard");
        CollectionDatabase.currentDbName = "";
        AppState.resultCode = 0;
        AppFlags.editable = false;
        AppFlags.netFlag = false;
        AppFlags.selectedId = 0;
        AppFlags.question = "问财运";
        AppFlags.note = "备注一";
        AppFlags.yaoCode = "111111";
        // 2024-02-20 is 正月十一 of the lunar year 2024
        AppFlags.year = 2024;
        AppFlags.month = 2;
        AppFlags.day = 20;
        AppFlags.hour = 10;
        AppFlags.minute = 30;
    }

    /**
     * Builds the screen through resume and idles, so anything it posted during setup has run.
     */
    private ShowLiuYaoForm open() {
        ShowLiuYaoForm form = Robolectric.buildActivity(ShowLiuYaoForm.class).setup().get();
        ShadowLooper.idleMainLooper();
        return form;
    }

    private String text(ShowLiuYaoForm form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * delayThread writes the history row after its delay; joining waits for that, and idling then
     * runs anything it posted back to the main thread. The thread must exist, so this is used only
     * where storage access is granted.
     */
    private void waitForHistory(ShowLiuYaoForm form) throws InterruptedException {
        form.delayThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCastShowsTheChartAndWritesTheHistoryRow() throws Exception {
        ShowLiuYaoForm form = open();
        assertFalse(form.isFinishing());
        assertEquals("问财运", text(form, R.id.yao_qustion_for_tv));
        // The time line shows the lunar date, 1/11 for 2024-02-20.
        assertTrue(text(form, R.id.yao_qustion_time_tv).contains("2024 1/11"));
        // LunarDateCalc's base date is blank in the tree: no pillars, so no six spirits either
        assertEquals("", AppFlags.dayPillar);
        assertEquals("", text(form, R.id.liuyao_liushen0_tv));
        // the marks and the kind label are blank in the first commit's chart too
        assertEquals("", text(form, R.id.liuyao_shiying5_tv));
        assertEquals("", text(form, R.id.thisgua_tz_tv));
        assertEquals(View.VISIBLE, form.findViewById(R.id.liuyao_liucong_exp_tv).getVisibility());
        ImageView top = (ImageView) form.findViewById(R.id.liuyao_thisyao5_iv);
        // The top line of 111111 is yang, so it carries the yang drawable.
        assertSame(form.yangYaoDrawable, top.getDrawable());
        // the note panel opens and closes
        form.findViewById(R.id.show_liuyao_note_toggle_tv).performClick();
        assertEquals(View.VISIBLE, form.noteView.getVisibility());
        assertEquals("[收起]", text(form, R.id.show_liuyao_note_toggle_tv));

        // the font popup: larger, then back to the default size
        form.findViewById(R.id.show_liuyao_font_tv).performClick();
        assertTrue(form.fontPopup.popupWindow.isShowing());
        form.fontPopup.addButton.performClick();
        // One tap of the add button takes the question text from 14 to 16; reset brings it back to
        // 14.
        assertEquals(16f, ((TextView) form.findViewById(R.id.yao_qustion_for_tv)).getTextSize(), 0.01f);
        form.fontPopup.resetButton.performClick();
        assertEquals(14f, ((TextView) form.findViewById(R.id.yao_qustion_for_tv)).getTextSize(), 0.01f);

        waitForHistory(form);
        HistoryDatabase history = new HistoryDatabase();
        Cursor c = history.db.rawQuery("select * from pp_history order by h_time desc", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("问财运", c.getString(1));
        // Column 2 holds the record text; isValidRecord accepts it and loads it back into
        // AppFlags, which is why yaoCode still reads 111111.
        assertTrue(AppFlags.isValidRecord(c.getString(2)));
        assertEquals("111111", AppFlags.yaoCode);
        c.close();
        history.close();

        // reopened from the history, the same reading is not written twice
        waitForHistory(open());
        history = new HistoryDatabase();
        c = history.db.rawQuery("select * from pp_history", null);
        assertEquals(1, c.getCount());
        c.close();
        history.close();
    }

    @Test
    public void theNetCollectionThePracticeCaseAndTheHistoryOpenTheChartAsTheyLeaveAppFlags() throws Exception {
        // CollectionListActivity: a network collection, not written to the casting history
        AppFlags.netFlag = true;
        // netFlag together with a collection id is the state the network list leaves; the chart
        // then offers 收藏 and hides delete.
        AppFlags.loadPending = true;
        AppFlags.collectionId = 7;
        AppFlags.yaoCode = "222222";
        org.robolectric.android.controller.ActivityController<ShowLiuYaoForm> net =
                Robolectric.buildActivity(ShowLiuYaoForm.class).setup();
        assertEquals("问财运", text(net.get(), R.id.yao_qustion_for_tv));
        assertEquals("收藏", text(net.get(), R.id.show_liuyao_collect_tv));
        assertEquals(View.GONE, net.get().findViewById(R.id.show_liuyao_delete_tv).getVisibility());
        waitForHistory(net.get());
        net.get().findViewById(R.id.show_liuyao_back_iv).performClick();
        // Leaving the screen resets netFlag, so the next opening is not taken for a network entry.
        net.pause().stop().destroy();
        assertFalse(AppFlags.netFlag);
        new StoragePaths().ensureDirs();
        HistoryDatabase history = new HistoryDatabase();
        Cursor c = history.db.rawQuery("select * from pp_history", null);
        // No history row: a network entry is not written to the casting history.
        assertEquals(0, c.getCount());
        c.close();
        history.close();

        // PracticeShow: question, date and code only; the stale flags are gone
        AppFlags.question = "问考试";
        // Only the question and code change from reading(); the chart shows the new question, not
        // anything left from the network entry.
        AppFlags.yaoCode = "111111";
        ShowLiuYaoForm practice = open();
        assertEquals("问考试", text(practice, R.id.yao_qustion_for_tv));
        waitForHistory(practice);

        // PPHistoryListForm: isValidRecord loads the stored row
        history = new HistoryDatabase();
        c = history.db.rawQuery("select h_param from pp_history", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String param = c.getString(0);
        c.close();
        history.close();
        AppFlags.question = "";
        AppFlags.yaoCode = "";
        // The fields are cleared first, so the question the reopened chart shows can only come
        // from isValidRecord loading the stored row.
        assertTrue(AppFlags.isValidRecord(param));
        assertEquals("问考试", text(open(), R.id.yao_qustion_for_tv));
    }

    @Test
    public void kunDrawsYinLinesAndAMovingCodeTheTableCannotFindIsRefused() {
        AppFlags.yaoCode = "222222";
        ShowLiuYaoForm form = open();
        // With 222222 the bottom line is drawn with the yin drawable.
        assertSame(form.yinYaoDrawable, ((ImageView) form.findViewById(R.id.liuyao_thisyao0_iv)).getDrawable());
        assertEquals(View.VISIBLE, form.findViewById(R.id.liuyao_liucong_exp_tv).getVisibility());

        // The screen cannot look up this code, so it shows an error toast and finishes instead of
        // drawing.
        AppFlags.yaoCode = "311111";
        ShowLiuYaoForm refused = open();
        assertTrue(refused.isFinishing());
        assertEquals("输入数据有误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collecting from a fresh chart writes one row to the collection database. Opened again from
     * the list with editable and selectedId set, the collect button becomes an edit that returns
     * code 9 and updates the question, and the delete removes the row.
     */
    @Test
    public void collectingWritesARowTheCollectionListReadsBack() {
        ShowLiuYaoForm form = open();
        form.findViewById(R.id.show_liuyao_collect_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.note_input_ly_question_et)).setText("问财运势");
        ((EditText) dialog.findViewById(R.id.note_input_ly_note_et)).setText("应期在秋");
        dialog.findViewById(R.id.note_input_ly_ok_tv).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // GuaListActivity's query of the current collection database
        CollectionDatabase db = new CollectionDatabase(RuntimeEnvironment.getApplication());
        Cursor c = db.db.rawQuery("select * from " + db.tableName + " limit 0,20", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Column 1 joins the question and the note with #.
        assertEquals("问财运势#应期在秋", c.getString(1));
        assertEquals("111111", c.getString(2));
        assertEquals("static", c.getString(4));   // no moving line: the list and the export read "static"
        assertEquals(2024, c.getInt(5));
        // Columns 5 and 9 hold the year and minute from AppFlags, 2024 and 30.
        assertEquals(30, c.getInt(9));
        int id = c.getInt(0);
        c.close();
        db.close();

        // opened again from the list: the edit goes back with code 9, the delete with code 8
        AppFlags.editable = true;
        // selectedId is the row's own id, so the edit and delete below act on this row.
        AppFlags.selectedId = id;
        ShowLiuYaoForm fromList = open();
        assertEquals("修改", text(fromList, R.id.show_liuyao_collect_tv));
        fromList.findViewById(R.id.show_liuyao_collect_tv).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.note_input_ly_question_et)).setText("问财运改");
        dialog.findViewById(R.id.note_input_ly_ok_tv).performClick();
        assertEquals(9, AppState.resultCode);
        assertEquals("问财运改", AppFlags.question);

        fromList.findViewById(R.id.show_liuyao_delete_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppState.isItemDeleted());
        assertTrue(fromList.isFinishing());
        db = new CollectionDatabase(RuntimeEnvironment.getApplication());
        c = db.db.rawQuery("select * from gua", null);
        // The table is empty after the delete, so the row was removed from storage and not just
        // from the screen.
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void withoutStorageTheChartAsksForItAndClosesWhenRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets this package's mode for that op to errored, which refuses storage access; the chart
        // then asks before doing anything else.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(92, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ShowLiuYaoForm form = open();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION",
                shadowOf(form).getNextStartedActivity().getAction());
        // No history thread is started while access is missing.
        assertNull(form.delayThread);

        ShowLiuYaoForm refused = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining the prompt closes the screen.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void setFormSwitchesChangeTheChart() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.liuyao_ss_tv).getVisibility());
        // commit writes synchronously, so the values are stored before the next chart is built and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).edit()
                .putBoolean("ly_shensha", false).putBoolean("ly_nagan", true).putBoolean("ly_hidestatictogua", true)
                .putInt("guashenyy", 2).commit();
        ShowLiuYaoForm form = open();
        assertEquals(View.GONE, form.findViewById(R.id.liuyao_ss_tv).getVisibility());
        // 乾: na jia 甲 below, 壬 above; 卦身 巳 (yang 世 at the top line)
        assertTrue(text(form, R.id.liuyao_thisliuqin0_tv).startsWith("甲"));
        assertTrue(text(form, R.id.liuyao_thisliuqin5_tv).startsWith("壬"));
        assertTrue(text(form, R.id.liuyao_thisguaname_tv).endsWith("卦身巳"));
        // With ly_hidestatictogua on and no moving line in 111111, the changed-hexagram name view
        // is not in the layout at all.
        assertNull(form.findViewById(R.id.liuyao_toguaname_tv));
    }

    @Test
    public void theChartOpensYongtiFormAndSharesToArticInput() {
        ShowLiuYaoForm form = open();
        form.findViewById(R.id.show_liuyao_yongti_tv).performClick();
        Intent yongti = shadowOf(form).getNextStartedActivity();
        assertEquals(YongtiForm.class.getName(), yongti.getComponent().getClassName());
        YongtiForm y = Robolectric.buildActivity(YongtiForm.class, yongti).setup().get();
        assertEquals(5, y.yongtiItems.size());
        assertEquals("问财运", ((TextView) y.findViewById(R.id.yao_qustion_for_tv)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) y.findViewById(R.id.yongti_form_yt1_ll1)).getChildCount());

        form.findViewById(R.id.show_liuyao_share_tv).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the share prompt starts the article input screen, named by class string, with
        // b_share set and the chart text, including the question, in ly_str.
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent article = shadowOf(form).getNextStartedActivity();
        assertEquals("com.example.mls.mdsliuyao.artic.ArticInput", article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("b_share", false));
        assertTrue(article.getStringExtra("ly_str").contains("问财运"));
    }

    @Test
    public void yongtiFormWithoutASixLineCodeClosesInsteadOfCrashing() {
        // a YongtiForm restored after its process was killed finds AppFlags at their defaults
        AppFlags.yaoCode = "";
        // With an empty code the screen finishes during setup instead of drawing.
        assertTrue(Robolectric.buildActivity(YongtiForm.class).setup().get().isFinishing());
    }
}
