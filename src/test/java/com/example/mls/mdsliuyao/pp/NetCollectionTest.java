/*
 * Drives the collection screens end to end against a local server started once for the class. Each
 * test logs in through the login screen, usually buys a membership on the plans screen, then taps
 * through the list, query, move and backup screens. It checks both the toasts and dialogs the user
 * sees and what the server's collection endpoints hold. The app sends its requests from worker
 * threads, so each step that waits on the network goes through await, which idles the main looper
 * until a busy flag clears or a toast appears. setUp gives each test a new phone number, resets
 * the static login and membership state, and writes the same two readings into the local
 * collection database.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import app.almanac.AppFlags;
import app.garrovia.CalcState;
import com.alipay.sdk.app.PayTask;
import app.net.AppState;
import app.net.CollectionDatabase;
import app.net.LoginManager;
import app.net.MemberAuth;
import app.net.StoragePaths;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;
import com.example.mls.mdsliuyao.us.ULogin;
import com.example.mls.mdsliuyao.us.UploadCollectionForm;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CollectionEndpoints;
import stubs.server.LocalServer;
import stubs.server.MemberEndpoints;

/** Network collection, moving a collection and the backup, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class NetCollectionTest {

    /**
     * Started once in startServer and shared by all tests; per-account state on it is kept apart
     * by giving each test its own phone number.
     */
    static LocalServer server;
    /**
     * Only ever incremented, so the numbers stay distinct across the whole class run.
     */
    static int nextPhone = 0;
    /** A new account for each test (a membership stays with its account on the server). */
    static String PHONE;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Order matters here: storage is mounted before the collection database is opened, and the
     * account is registered on the server before any test logs in with it. The static fields reset
     * below are app-wide and would otherwise carry a login or membership over from the previous
     * test.
     */
    @Before
    public void setUp() {
        CollectionStorage.mount();
        // For example, the first test gets 13900000001 and the second 13900000002; %04d pads the
        // counter to four digits, so each number has eleven.
        PHONE = "1390000" + String.format("%04d", ++nextPhone);
        server.users.add(PHONE, "secret7");
        CalcState.loggedIn = false;
        LoginManager.userId = "";
        LoginManager.password = "";
        LoginManager.dCode = 0;
        MemberAuth.memberState = 3;
        MemberAuth.loadCount = 0;
        UpdateHuiyuanNote.wxPayPending = false;
        AppState.resultCode = 0;
        AppFlags.editable = false;
        AppFlags.netFlag = false;
        // A limit of 100 leaves room for both readings; the full-collection test lowers it to 0 to
        // make the server refuse the upload.
        CollectionEndpoints.of(server).limit = 100;
        CollectionDatabase db = new CollectionDatabase(RuntimeEnvironment.getApplication());
        // Only this reading's question contains 合作, which the name query relies on; the second is
        // the one the backup test deletes by its 问房屋 prefix.
        db.insertRecord(CollectionStorage.reading("问合作", "甲方&乙方", "111111", "卦甲", "static",
                2022, 3, 4, 5, 6, 1646370360000L));
        db.insertRecord(CollectionStorage.reading("问房屋", "乙方", "222222", "卦乙", "static",
                2022, 7, 8, 9, 10, 1657271400000L));
        db.close();
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    static void await(BooleanSupplier done) {
        // At most 1500 rounds with a 10 ms sleep each, roughly 15 seconds of waiting plus idle
        // time, before the test fails. The condition is checked right after each idle, so work
        // posted back from a worker thread is seen in the same round.
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reporting the latest toast shows what the screen last told the user when the wait ran
        // out.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Logs in through the login screen. */
    static void login() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled in.
        ULogin login = Robolectric.buildActivity(ULogin.class).setup().get();
        login.uidInput.setText(PHONE);
        login.pwdInput.setText("secret7");
        login.loginButton.performClick();
        // Waiting on isFinishing covers both the worker-thread request and the screen closing
        // itself; the toast is checked only after that.
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** A month's membership, bought on the plans screen: Alipay and the provider stand-in say paid. */
    static void becomeMember() {
        // Both payment switches are turned back in the finally block, so even a failed purchase
        // leaves the next caller with payment switched off.
        PayTask.setResultStatusForTest("9000");
        MemberEndpoints.of(server).setPaidForTest(true);
        try {
            UpdateHuiyuanNote note = Robolectric.buildActivity(UpdateHuiyuanNote.class).setup().get();
            // The content layout is not yet visible right after setup, so the clicks wait for it.
            await(() -> note.contentLayout.getVisibility() == View.VISIBLE);
            // Selects the item1 plan, then presses pay; the success toast marks that the whole
            // purchase went through.
            note.findViewById(R.id.update_huiyuan_item1_ll).performClick();
            note.findViewById(R.id.huiyuan_zf_tv).performClick();
            await(() -> "会员升级成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.setResultStatusForTest("6001");
            MemberEndpoints.of(server).setPaidForTest(false);
        }
        // Checked after the switches are reset, so it confirms the membership is held by
        // MemberAuth and not only that the toast appeared.
        assertTrue(MemberAuth.isPaidMember());
    }

    /**
     * Accepts both the platform and the AndroidX AlertDialog, because some dialogs fetched through
     * ShadowDialog are AndroidX ones; any other Dialog subclass fails the cast. Idling afterwards
     * runs whatever the button handler posted to the main looper.
     */
    static void positive(Dialog d) {
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the class name of the next activity the given one started, or null if there is none;
     * each call takes one intent off the record, so a second call sees the following start.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Counts rows in the gua table of the local collection database, opening and closing its own
     * connection.
     */
    static int localRows() {
        CollectionDatabase db = new CollectionDatabase(RuntimeEnvironment.getApplication());
        Cursor c = db.db.rawQuery("select * from gua", null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /**
     * Both readings go up through the long-press menu. The network list then reads them back, a
     * name query narrows them to one, tapping it opens the chart with the reading in AppFlags, and
     * deleting it removes it on the server too.
     */
    @Test
    public void aMembersReadingGoesToTheNetworkCollectionAndBack() {
        login();
        becomeMember();
        GuaListActivity list = Robolectric.buildActivity(GuaListActivity.class).setup().get();
        for (int row = 0; row < 2; row++) {
            list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, 0);
            // Item index 2 of the long-press menu is the network collection action, as the toast
            // below confirms; a confirmation dialog follows and is accepted.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            positive(ShadowAlertDialog.getLatestAlertDialog());
            await(() -> !list.busy);
            assertEquals("网络收藏成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, CollectionEndpoints.of(server).of(PHONE).size());

        list.findViewById(R.id.user_collection_list_netc_btn_tv).performClick();
        // Under Robolectric the button only records a start intent; the network list is built from
        // that same intent, so it sees any extras put on it.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(GuaNetListActivity.class.getName(), open.getComponent().getClassName());
        GuaNetListActivity net = Robolectric.buildActivity(GuaNetListActivity.class, open).setup().get();
        await(() -> !net.busy);
        // items is static on GuaNetListActivity, so it is read from the class rather than from
        // net.
        assertEquals(2, GuaNetListActivity.items.size());
        // the query bar: by name
        net.queryNoteView.performClick();
        net.queryNameEdit.setText("合作");
        net.findViewById(R.id.user_collection_query_go_tv).performClick();
        await(() -> !net.busy);
        // Only 问合作 contains 合作, so one of the two entries remains.
        assertEquals(1, GuaNetListActivity.items.size());

        // Opening an entry copies its fields into AppFlags and sets netFlag, and the chart screen
        // reads those instead of intent extras.
        net.listView.performItemClick(null, 0, 0);
        assertEquals(ShowLiuYaoForm.class.getName(), started(net));
        assertTrue(AppFlags.netFlag);
        assertEquals("问合作", AppFlags.question);
        assertEquals("甲方&乙方", AppFlags.note);
        assertEquals("111111", AppFlags.yaoCode);

        // Deleting the only entry shown empties the filtered list while the server keeps the other
        // reading, so the counts become 0 locally and 1 on the server.
        net.listView.getOnItemLongClickListener().onItemLongClick(net.listView, null, 0, 0);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> !net.busy);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GuaNetListActivity.items.size());
        assertEquals(1, CollectionEndpoints.of(server).of(PHONE).size());
        assertEquals(0, net.mode);
    }

    /**
     * With the server's limit at 0 the upload is refused, and the screen reports this in a dialog
     * rather than a toast.
     */
    @Test
    public void aFullNetworkCollectionIsShownAsADialog() {
        login();
        becomeMember();
        CollectionEndpoints.of(server).limit = 0;
        GuaListActivity list = Robolectric.buildActivity(GuaListActivity.class).setup().get();
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> !list.busy);
        assertEquals("网络收藏数目已满，请及时清理已经网络收藏的数据",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Move-out must upload the local collection database file byte for byte; move-in on a fresh
     * screen downloads it under a file name of its own, and the server then drops its copy.
     */
    @Test
    public void aCollectionMovesOutAndIn() throws Exception {
        login();
        becomeMember();
        GuaListActivity list = Robolectric.buildActivity(GuaListActivity.class).setup().get();
        // The bytes are captured before the move, so both directions are compared with the file as
        // it was when the test began.
        File local = new File(new StoragePaths().getDbDirFile(CollectionDatabase.currentDbName));
        byte[] bytes = Files.readAllBytes(local.toPath());

        list.findViewById(R.id.userlist_title_more_iv).performClick();
        list.moreMenu.contentView.findViewById(R.id.collection_bottom_move_ll).performClick();
        // The more menu's move entry starts CollectionMove, which is built from the recorded
        // intent.
        CollectionMove move = Robolectric.buildActivity(CollectionMove.class, shadowOf(list).getNextStartedActivity()).setup().get();
        move.findViewById(R.id.collection_move_out_ll).performClick();
        positive(ShadowDialog.getLatestDialog());
        await(() -> !move.busy);
        assertEquals("转出成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, CollectionEndpoints.of(server).moved.get(PHONE));

        CollectionMove in = Robolectric.buildActivity(CollectionMove.class).setup().get();
        in.findViewById(R.id.collection_move_in_ll).performClick();
        positive(ShadowDialog.getLatestDialog());
        // fileName is filled in once the download is stored, and the screen finishes after that,
        // so both must hold before the file is compared.
        await(() -> in.fileName.length() > 0 && in.isFinishing());
        assertEquals("转入完毕", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, Files.readAllBytes(new File(new StoragePaths().getDbDirFile(in.fileName)).toPath()));
        // Null after move-in means the download consumed the copy the server held.
        assertNull(CollectionEndpoints.of(server).moved.get(PHONE));
    }

    /**
     * Uploads the current database as a backup, loses one row locally, then downloads and merges
     * the backup; the row comes back and the downloaded temporary file is removed.
     */
    @Test
    public void aDatabaseIsBackedUpAndMergedBack() {
        login();
        becomeMember();
        UploadCollectionForm form = Robolectric.buildActivity(UploadCollectionForm.class).setup().get();
        form.findViewById(R.id.upload_collection_upload_btn_tv).performClick();
        positive(ShadowDialog.getLatestDialog());
        await(() -> !form.busy);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String name = CollectionDatabase.currentDbName;
        assertEquals(name, CollectionEndpoints.of(server).backups.get(PHONE).name);

        // one reading is lost on the phone; the backup brings it back
        CollectionDatabase db = new CollectionDatabase(RuntimeEnvironment.getApplication());
        // Deleting by question prefix removes only the 问房屋 reading and leaves one row.
        db.db.execSQL("delete from gua where question_for like '问房屋%'");
        db.close();
        assertEquals(1, localRows());

        form.findViewById(R.id.upload_collection_down_btn_tv).performClick();
        positive(ShadowDialog.getLatestDialog());
        // The first wait ends once the download has a name; the second idles the looper again, so
        // anything the download posted has run before the merge prompt is accepted.
        await(() -> !form.busy && form.downloadName.length() > 0);
        await(() -> !form.busy);
        positive(ShadowDialog.getLatestDialog());
        // Two rows again: the merge put the missing reading back without duplicating the one still
        // present, which would have made three.
        assertEquals(2, localRows());
        // The downloaded copy is kept at the temp path under the database's name and is gone once
        // the merge completes.
        assertFalse(new File(new StoragePaths().getTempPath(name)).exists());
    }

    /**
     * Plants a backup whose bytes are not a database under the current name, so the download
     * succeeds but the merge fails; the dialog must say so, and the local rows stay at the two
     * from setUp.
     */
    @Test
    public void aMergeThatFailsIsNotReportedAsDone() {
        login();
        becomeMember();
        CollectionEndpoints.Backup b = new CollectionEndpoints.Backup();
        b.name = CollectionDatabase.currentDbName;
        b.bytes = "no database".getBytes();
        CollectionEndpoints.of(server).backups.put(PHONE, b);
        UploadCollectionForm form = Robolectric.buildActivity(UploadCollectionForm.class).setup().get();
        form.findViewById(R.id.upload_collection_down_btn_tv).performClick();
        positive(ShadowDialog.getLatestDialog());
        await(() -> !form.busy && form.downloadName.length() > 0);
        await(() -> !form.busy);
        positive(ShadowDialog.getLatestDialog());
        assertEquals("合并失败", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, localRows());
    }

    /**
     * Logged out, the move-out confirmation leads to the login screen. Logged in without buying,
     * the network list button and the long-press network action both show the upgrade prompt,
     * start nothing and send nothing to the server.
     */
    @Test
    public void aNonMemberGetsTheUpgradePromptAndALoggedOutUserTheLogin() {
        CollectionMove move = Robolectric.buildActivity(CollectionMove.class).setup().get();
        move.findViewById(R.id.collection_move_out_ll).performClick();
        positive(ShadowDialog.getLatestDialog());
        assertEquals(ULogin.class.getName(), started(move));

        login();
        GuaListActivity list = Robolectric.buildActivity(GuaListActivity.class).setup().get();
        list.findViewById(R.id.user_collection_list_netc_btn_tv).performClick();
        assertEquals("升级会员可使用此功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(started(list));
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("升级会员可使用此功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, CollectionEndpoints.of(server).of(PHONE).size());
    }
}
