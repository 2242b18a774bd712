/*
 * Drives the About screen under Robolectric against a local HTTP server. After a confirm dialog,
 * the download link fetches an APK into external storage and starts an install view intent whose
 * data is a content URI. Storage access is granted or refused through StartSupport. On refusal a
 * permission dialog appears: cancel shows a toast, and confirm opens the all-files access
 * settings. One test forces SDK_INT to 23 to reach the runtime-permission branch, and the last
 * follows the terms, privacy and back links.
 */
package com.example.mls.mdsliuyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;
import stubs.server.StartEndpoints;

/**
 * About: downloading the maker's other app from the local server and handing the installer a
 * FileProvider URI; the storage-permission refusal; the terms and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * One server is shared by every test in the class and records each request line in received.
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
        // Storage access defaults to granted, and tests that need a refusal switch it off
        // themselves.
        StartSupport.storage(true);
    }

    @Test
    public void downloadHandsTheInstallerAFileProviderUri() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.download_bzpp_tv).performClick();
        // The link asks for confirmation first. The positive button starts the download, and
        // idling the main looper runs what was posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The install intent is collected through StartSupport rather than read at once, because
        // the download completes later.
        Intent install = StartSupport.waitForStarted(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The installer gets a content URI through the app's FileProvider authority, not a raw
        // file path.
        assertEquals("com.example.mls.mdsliuyao.FileProvider", uri.getAuthority());
        // The server must have served the APK, and the saved file under mds_liuyao/temp must hold
        // exactly the bytes it sent.
        assertTrue(server.received.contains("GET " + StartEndpoints.BZ_APK));
        File apk = new File(Environment.getExternalStorageDirectory(), "mds_liuyao/temp/mds_bz_paipan.apk");
        assertArrayEquals(StartEndpoints.apk("mds_bz_paipan"), Files.readAllBytes(apk.toPath()));
        assertTrue(uri.getPath().endsWith("mds_liuyao/temp/mds_bz_paipan.apk"));
    }

    @Test
    public void withoutStorageAccessItAsksAndCancelSaysWhy() {
        // With storage refused, confirming the download leads to a permission dialog instead of a
        // download.
        StartSupport.storage(false);
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.download_bzpp_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启权限：", shadowOf(ask).getTitle().toString());
        // Cancelling the permission dialog only explains, in a toast, that the download and
        // install will not work.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("没有开启存储权限，将不能正常下载安装软件", ShadowToast.getTextOfLatestToast());

        // Going through the link again and confirming the permission dialog opens the all-files
        // access settings screen.
        about.findViewById(R.id.download_bzpp_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION",
                shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void onAndroid6WithoutStoragePermissionItAsksFirst() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field that outlives this test, so the finally block restores it
        // whatever happens.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            About about = Robolectric.buildActivity(About.class).setup().get();
            about.findViewById(R.id.download_bzpp_tv).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("请开启权限：", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void termsAndPrivacyPagesOpen() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.about_view_fw_tv).performClick();
        // Each link starts its page activity by class, and the back icon finishes About.
        assertEquals(TkNote.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_view_p_tv).performClick();
        assertEquals(PrivateNoteForm.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_title_back_iv).performClick();
        assertTrue(about.isFinishing());
    }
}
