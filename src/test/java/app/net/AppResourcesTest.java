package app.net;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import org.robolectric.RuntimeEnvironment;
import com.example.mls.mdsliuyao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void loadingAnimationAndAppNameComeFromTheAppsResources() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(AnimationUtils.loadAnimation(ctx, R.anim.loading_animation) instanceof RotateAnimation);
        assertEquals("mdsliuyao", ctx.getString(R.string.app_name));
    }
}
