/*
 * Checks the first-run flow through its screens. A cleared settings file makes Welcome open the
 * consent screen synchronously and count the launch in a separate preferences file. Agreeing
 * stores the consent flag and restarts Welcome, which then opens MainActivity after work that the
 * test waits for; refusing closes the screen and writes nothing. Each test clears the settings
 * first, so each one is a first run.
 */
package com.example.mls.mdsliuyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

/**
 * Start: Welcome counts the launch and opens the consent screen on a first run; agreeing writes
 * the consent and starts Welcome again, which then opens MainActivity. Refusing closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static LocalServer server;
    /**
     * The app's settings file, where the consent flag is read back after each button.
     */
    SharedPreferences settings;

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
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("app_liuyao_set", 0);
        // commit writes synchronously, so each test starts as a first run with no stored consent.
        settings.edit().clear().commit();
    }

    @Test
    public void firstRunAsksConsentAndAgreeingLeadsToTheMainScreen() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Read without waiting: on a first run, the start of the consent screen is already
        // recorded when setup returns.
        Intent consent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PrivateNoteFormFirst.class.getName(), StartSupport.startedClass(consent));
        assertTrue(welcome.isFinishing());
        // The launch count lives in a separate "authapp" file under "_loadCount"; the first launch
        // makes it 1.
        assertEquals(1, loadCount());

        PrivateNoteFormFirst first = Robolectric.buildActivity(PrivateNoteFormFirst.class, consent).setup().get();
        // Lays the screen out at 480×800 and requires each of the four buttons to have a non-zero
        // size.
        Screens.assertLaidOutWithRoom(first, R.id.p_first_fw_note_btn_tv, R.id.p_first_p_note_btn_tv,
                R.id.p_first_fw_notuse_btn_tv, R.id.p_first_fw_agree_btn_tv);
        first.findViewById(R.id.p_first_p_note_btn_tv).performClick();
        assertEquals(PrivateNoteForm.class.getName(), StartSupport.startedClass(shadowOf(first).getNextStartedActivity()));
        first.findViewById(R.id.p_first_fw_note_btn_tv).performClick();
        assertEquals(TkNote.class.getName(), StartSupport.startedClass(shadowOf(first).getNextStartedActivity()));
        first.findViewById(R.id.p_first_fw_agree_btn_tv).performClick();
        // Agreeing is the only button that writes the flag; the refusal test checks that it stays
        // unset.
        assertTrue(settings.getBoolean("ly_pravcy", false));
        assertTrue(first.isFinishing());
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), StartSupport.startedClass(again));

        Welcome second = Robolectric.buildActivity(Welcome.class, again).setup().get();
        // Unlike the first run, this start is waited for, with the looper idled until the start of
        // MainActivity is recorded.
        Intent main = StartSupport.waitForStarted(second);
        assertEquals(MainActivity.class.getName(), StartSupport.startedClass(main));
        assertTrue(second.isFinishing());
        // Each Welcome launch adds one, so two launches give 2.
        assertEquals(2, loadCount());
    }

    @Test
    public void refusingConsentClosesWithoutWritingIt() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent consent = shadowOf(welcome).getNextStartedActivity();
        PrivateNoteFormFirst first = Robolectric.buildActivity(PrivateNoteFormFirst.class, consent).setup().get();
        first.findViewById(R.id.p_first_fw_notuse_btn_tv).performClick();
        assertTrue(first.isFinishing());
        // Refusing starts nothing, not even Welcome again.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(settings.getBoolean("ly_pravcy", false));
    }

    int loadCount() {
        // Reads 0 when the counter has never been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("authapp", 0).getInt("_loadCount", 0);
    }
}
