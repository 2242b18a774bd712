/*
 * Exercises the study-document screens and the system-note screens against the local server's
 * starting set, checking the rows shown, the requests sent and the toasts left. Each test resets
 * the static SessionState mode, points the app at the server through a system property and clears
 * the request log. Lists are read by asking the adapter for every row view and joining its texts.
 * Tests that replace an endpoint's reply restore the normal handlers in finally, because the
 * server is shared by the whole class.
 */
package com.example.mls.mdsliuyao;

import static com.example.mls.mdsliuyao.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.SessionState;
import app.net.PagedListActivity;

import com.example.mls.mdsliuyao.Xl.ShowSingleXlDoc;
import com.example.mls.mdsliuyao.Xl.XlListView;
import com.example.mls.mdsliuyao.us.NoteListView;
import com.example.mls.mdsliuyao.us.NoteShow;
import com.example.mls.mdsliuyao.us.ULogin;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.DocEndpoints;
import stubs.server.Json;
import stubs.server.LocalServer;

/**
 * The study documents (XlListView, ShowSingleXlDoc) and the system notes (NoteListView, NoteShow)
 * through their screens against the local server's starting set (DocEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyDocsAndNotesTest {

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
    public void topLevel() {
        // SessionState is static and survives between tests, so the mode is reset to start each
        // test at the top-level list.
        SessionState.mode = 0;
        // Set before each test because the unreachable-server test points this property at a dead
        // address.
        System.setProperty("mds.server", server.base());
        // Cleared so that assertions on received, such as the empty log in the note-without-id
        // test, see only this test's requests.
        server.received.clear();
    }

    /** The texts of each row the list shows (the footer included). */
    static List<String> rows(PagedListActivity list) {
        List<String> out = new ArrayList<>();
        // The adapter's count includes the "more" footer when the list shows one, so the footer
        // appears as the last row.
        for (int i = 0; i < list.adapter.getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row view for each
            // position.
            out.add(text(list.adapter.getView(i, null, list.listView)));
        }
        return out;
    }

    static String text(View v) {
        // A TextView gives its own text; a group gives its children's texts joined, so a note row
        // reads "title date".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                // A space is added only between two non-empty parts, so empty children leave no
                // double or leading spaces.
                if (sb.length() > 0 && t.length() > 0) sb.append(' ');
                sb.append(t);
            }
        }
        // A view that is neither a TextView nor a group gives "".
        return sb.toString();
    }

    static XlListView openList(Intent intent) {
        return open(XlListView.class, intent);
    }

    static <T extends PagedListActivity> T open(Class<T> cls, Intent intent) {
        T list = Robolectric.buildActivity(cls, intent).setup().get();
        // busy stays true until the load's answer has been handled, so the adapter holds the data
        // once this returns.
        waitFor(() -> !list.busy);
        // Populates the ListView's item views so performItemClick can address rows by position.
        shadowOf(list.listView).populateItems();
        return list;
    }

    static Intent clickRow(PagedListActivity list, String label) {
        // indexOf takes the first row with exactly this text.
        int ix = rows(list).indexOf(label);
        assertTrue(label + " in " + rows(list), ix >= 0);
        shadowOf(list.listView).performItemClick(ix);
        // Null when the click started no activity.
        return shadowOf(list).getNextStartedActivity();
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void topListShowsFoldersAndDocuments() {
        XlListView top = openList(null);
        assertEquals("心灵驿站", top.titleView.getText().toString());
        assertEquals(List.of("入门", "说明"), rows(top));
        // The top list asks for page 0 with a page size of 10.
        assertTrue(server.received.contains("POST /xl/QueryXlList?p_size=10&p_no=0"));
    }

    @Test
    public void folderOpensItsSublistAndBackReturnsToTheTopList() {
        XlListView top = openList(null);
        Intent next = clickRow(top, "入门");
        assertEquals(XlListView.class.getName(), next.getComponent().getClassName());

        // The folder's intent carries its id, which appears in the request as xl_title_p=1.
        XlListView sub = openList(next);
        assertEquals("入门", sub.titleView.getText().toString());
        assertEquals(List.of("起卦方法", "进阶"), rows(sub));
        assertTrue(server.received.toString(),
                server.received.contains("POST /xl/QuerySubList?xl_title_p=1&p_size=10&p_no=0"));

        sub.findViewById(R.id.share_sample_list_view_back_iv).performClick();
        assertTrue(sub.isFinishing());
        // Going back leaves the top list's rows as they were.
        assertEquals(List.of("入门", "说明"), rows(top));

        // entering again (personal centre, main menu) after a folder: the top list, not the folder
        XlListView again = openList(null);
        assertEquals("心灵驿站", again.titleView.getText().toString());
        assertEquals(List.of("入门", "说明"), rows(again));
    }

    @Test
    public void documentShowsItsText() {
        XlListView top = openList(null);
        XlListView sub = openList(clickRow(top, "入门"));
        Intent next = clickRow(sub, "起卦方法");
        assertEquals(ShowSingleXlDoc.class.getName(), next.getComponent().getClassName());

        // Built from the row's intent, so the document id comes from the clicked row.
        ShowSingleXlDoc doc = Robolectric.buildActivity(ShowSingleXlDoc.class, next).setup().get();
        waitFor(() -> !doc.busy);
        assertEquals("起卦方法", shown(doc, R.id.single_xl_title_tv));
        assertEquals("本地服务器的示例文档：起卦方法。", shown(doc, R.id.activity_show_single_xl_doc_tv));

        doc.findViewById(R.id.activity_show_single_xl_back_iv).performClick();
        assertTrue(doc.isFinishing());
    }

    @Test
    public void documentTheServerDoesNotHaveLeavesTheTextEmpty() {
        // No intent is passed here, so the screen reads the static title and id; id 999 is not in
        // the starting set.
        SessionState.title = "无";
        SessionState.docId = 999;
        ShowSingleXlDoc doc = Robolectric.buildActivity(ShowSingleXlDoc.class).setup().get();
        waitFor(() -> !doc.busy);
        // A missing document gives the error toast and leaves the text view empty.
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(doc, R.id.activity_show_single_xl_doc_tv));
    }

    @Test
    public void unreachableServerLeavesBothScreensEmpty() throws Exception {
        // Connections to this address are refused, so both screens get no answer.
        System.setProperty("mds.server", deadAddress());
        XlListView top = openList(null);
        // With no answer the list shows no rows at all, not even a footer.
        assertEquals(List.of(), rows(top));

        // Id 2 is set, but the dead address means it is never fetched.
        SessionState.docId = 2;
        ShowSingleXlDoc doc = Robolectric.buildActivity(ShowSingleXlDoc.class).setup().get();
        waitFor(() -> !doc.busy);
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(doc, R.id.activity_show_single_xl_doc_tv));
    }

    @Test
    public void listRefusedByTheServerStaysEmpty() {
        // Replaces the list's reply with code 7, which the screen shows as the account-disabled
        // toast with no rows.
        server.on("/xl/QueryXlList", r -> LocalServer.Reply.json(Json.code(7)));
        try {
            XlListView top = openList(null);
            assertEquals(List.of(), rows(top));
            assertEquals("你的账号已被禁用", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the normal handlers even when an assertion fails, so later tests see the
            // starting set.
            DocEndpoints.register(server);
        }
    }

    static String day(long t) {
        // Formats in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /**
     * Time of note 1; note n is dated NOTE1 + (n − 1) × DAY, so note 12 is NOTE1 + 11 × DAY.
     */
    static final long NOTE1 = 1767268800000L; // the first note of the starting set
    /**
     * Milliseconds per day, 86,400,000; the 24L keeps the arithmetic in long.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Test
    public void noteListPagesNewestFirst() {
        NoteListView list = open(NoteListView.class, null);
        assertEquals("系统通知", list.titleView.getText().toString());
        List<String> rows = rows(list);
        // Ten notes per page plus the footer: rows 0 to 9 hold notes 12 down to 3, newest first,
        // and row 10 is "more".
        assertEquals(11, rows.size());
        assertEquals("通知12 " + day(NOTE1 + 11 * DAY), rows.get(0));
        assertEquals("通知3 " + day(NOTE1 + 2 * DAY), rows.get(9));
        assertEquals("更多", rows.get(10));

        // Clicking the footer at position 10 asks for page 1.
        shadowOf(list.listView).performItemClick(10);
        waitFor(() -> !list.busy);
        rows = rows(list);
        // After the second page the list holds notes 12 down to 1, twelve rows, and no footer is
        // left.
        assertEquals(12, rows.size());
        assertEquals("通知1 " + day(NOTE1), rows.get(11));
        assertTrue(server.received.toString(),
                server.received.contains("POST /bzpp/user/QueryASysNote?p_size=10&p_no=1"));
    }

    @Test
    public void noteShowsItsTitleDateAndText() {
        NoteListView list = open(NoteListView.class, null);
        Intent next = clickRow(list, "通知12 " + day(NOTE1 + 11 * DAY));
        assertEquals(NoteShow.class.getName(), next.getComponent().getClassName());
        // The row's intent carries the note id 12 under "n_id".
        assertEquals(12, next.getIntExtra("n_id", -1));

        NoteShow note = Robolectric.buildActivity(NoteShow.class, next).setup().get();
        waitFor(() -> !note.busy);
        assertEquals("通知12", shown(note, R.id.note_show_note_title_tv));
        // The content is the note's text, a blank line, then its date.
        assertEquals("本地服务器的示例通知，第12条。\n\n" + day(NOTE1 + 11 * DAY),
                shown(note, R.id.note_show_note_content_tv));
        assertTrue(server.received.contains("POST /bzpp/user/QuerySingleSysNote?id=12"));
    }

    @Test
    public void failedMoreKeepsThePageAndTheFooter() {
        NoteListView list = open(NoteListView.class, null);
        // Replaced after the first page loaded, so only the "more" request gets code 1.
        server.on("/bzpp/user/QueryASysNote", r -> LocalServer.Reply.json(Json.code(1)));
        try {
            shadowOf(list.listView).performItemClick(10);
            waitFor(() -> !list.busy);
            assertEquals(11, rows(list).size());
            assertEquals("更多", rows(list).get(10));
            // pageNo stays 0 after the failure, so the next "more" asks for page 1 again.
            assertEquals(0, list.pageNo);
        } finally {
            DocEndpoints.register(server);
        }
        // With the normal handler back, the same footer click now loads the second page.
        shadowOf(list.listView).performItemClick(10);
        waitFor(() -> !list.busy);
        assertEquals(12, rows(list).size());
    }

    @Test
    public void noteWithoutAnIdAsksNothing() {
        NoteShow note = Robolectric.buildActivity(NoteShow.class).setup().get();
        // Without an "n_id" the error toast is shown during setup itself, so no waiting is needed.
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertFalse(note.busy);
        // Nothing reached the server, since the log was cleared before the test.
        assertEquals(List.of(), server.received);
    }

    @Test
    public void noteTheServerDoesNotHaveLeavesTheScreenEmpty() {
        NoteShow note = Robolectric.buildActivity(NoteShow.class,
                new Intent().putExtra("n_id", 999)).setup().get();
        waitFor(() -> !note.busy);
        // An id the server lacks gives the network-error toast and leaves both fields empty.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(note, R.id.note_show_note_title_tv));
        assertEquals("", shown(note, R.id.note_show_note_content_tv));
    }

    @Test
    public void refusedTokenOnANoteOpensTheLogin() {
        // Code 5 makes the note screen start ULogin instead of showing the note.
        server.on("/bzpp/user/QuerySingleSysNote", r -> LocalServer.Reply.json(Json.code(5)));
        try {
            NoteShow note = Robolectric.buildActivity(NoteShow.class,
                    new Intent().putExtra("n_id", 1)).setup().get();
            waitFor(() -> !note.busy);
            assertEquals(ULogin.class.getName(),
                    shadowOf(note).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", shown(note, R.id.note_show_note_title_tv));
        } finally {
            DocEndpoints.register(server);
        }
    }

    /** An address nothing listens on. */
    static String deadAddress() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the try block ends,
        // leaving that port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }
}
