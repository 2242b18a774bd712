/*
 * Checks that the settings screen writes each switch to the app_liuyao_set preferences as soon as
 * it is clicked, and that a new instance of the screen shows the saved values. The first instance
 * is taken fully through pause, stop and destroy before the second opens, so the second can only
 * get the values from the stored preferences.
 */
package com.example.mls.mdsliuyao.pp;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.example.mls.mdsliuyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetFormTest {

    /**
     * The preference file the settings screen writes, and the same one ShowLiuYaoFormTest fills to
     * change the chart.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesAreSavedAtOnceAndShownAgainOnTheNextVisit() {
        ActivityController<SetForm> c = Robolectric.buildActivity(SetForm.class).setup();
        SetForm form = c.get();
        // shensha defaults to on: the box comes up checked and the default is written
        assertTrue(((CheckBox) form.findViewById(R.id.set_view_shensha_cb)).isChecked());
        // The false fallback means this passes only if the default was actually written when the
        // screen opened.
        assertTrue(prefs().getBoolean("ly_shensha", false));

        ((CheckBox) form.findViewById(R.id.set_view_shensha_cb)).performClick();
        ((CheckBox) form.findViewById(R.id.set_view_nagan_cb)).performClick();
        ((CheckBox) form.findViewById(R.id.set_view_monthpo_cb)).performClick();
        ((RadioButton) form.findViewById(R.id.set_view_dizhi_yy_rb)).performClick();
        // Each read uses the opposite of the expected value as its fallback, so a key that wasn't
        // written fails. These reads come before the back button, showing that the writes happen
        // on click.
        assertFalse(prefs().getBoolean("ly_shensha", true));
        assertTrue(prefs().getBoolean("ly_nagan", false));
        assertTrue(prefs().getBoolean("showmonthpo", false));
        assertEquals(2, prefs().getInt("guashenyy", 1));
        form.findViewById(R.id.setform_title_back_iv).performClick();
        assertTrue(form.isFinishing());
        c.pause().stop().destroy();

        SetForm again = Robolectric.buildActivity(SetForm.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.set_view_nagan_cb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.set_view_monthpo_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.set_view_shensha_cb)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.set_view_dizhi_yy_rb)).isChecked());
    }
}
