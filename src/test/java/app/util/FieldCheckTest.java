package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The check the forms run on their text fields, and the digest the client and server share. */
@RunWith(RobolectricTestRunner.class)
public class FieldCheckTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textIsAcceptedWithoutAToast() {
        assertFalse(ToastUtil.isRefused(context, "标题", "问财运"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankOrMissingTextIsRefusedNamingTheField() {
        assertTrue(ToastUtil.isRefused(context, "备注", "   "));
        assertEquals("备注不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ToastUtil.isRefused(context, "评论", null));
        assertEquals("评论不可为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hashIsLowerCaseMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToastUtil.hash("abc"));
        assertEquals(32, ToastUtil.hash("密码123").length());
    }
}
