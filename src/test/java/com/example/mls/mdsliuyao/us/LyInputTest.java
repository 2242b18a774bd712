/*
 * Walks the hexagram entry screen LyInput and the LiuYaoShow screen it starts. The test checks
 * what LyInput writes into the static AppFlags and how the two screens pass the hexagram names
 * back. The chart is set by writing LyInput's date fields and its six line spinners directly.
 * LiuYaoShow's result, code 2, is handed to LyInput through the shadow's receiveResult; LyInput
 * then finishes with code 3 and the same names. A second test checks that the back button finishes
 * without a result.
 */
package com.example.mls.mdsliuyao.us;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.almanac.AppFlags;

import com.example.mls.mdsliuyao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LyInputTest {

    @Test
    public void theEnteredReadingIsShownAndItsNamesGoBackWithCodeThree() {
        LyInput input = Robolectric.buildActivity(LyInput.class).setup().get();
        // Pressing OK with no question shows a prompt toast instead of moving on.
        input.findViewById(R.id.ly_input_ok_iv).performClick();
        assertEquals("请输入占问事项", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.ly_input_question_et)).setText("问出行");
        // The date and time fields are set as the pickers would set them.
        input.year = 2024;
        input.month = 2;
        input.day = 20;
        input.hour = 10;
        input.minute = 30;
        // 老阳 on every line: 乾 changing into 坤
        for (int id : LyInput.YAO_SPINNER_IDS) {
            ((Spinner) input.findViewById(id)).setSelection(2);
        }
        input.findViewById(R.id.ly_input_ok_iv).performClick();
        // Six lines all at selection 2 give the code 333333, which also appears as input_gua in
        // the JSON from getLyParam.
        assertEquals("333333", AppFlags.yaoCode);
        assertEquals("问出行", AppFlags.question);
        assertEquals(20, AppFlags.day);
        assertTrue(AppFlags.getLyParam().contains("\"input_gua\":\"333333\""));

        ShadowActivity shadow = shadowOf(input);
        // LyInput starts LiuYaoShow for a result, so the test fetches it as an IntentForResult.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(LiuYaoShow.class.getName(), started.intent.getComponent().getClassName());

        LiuYaoShow show = Robolectric.buildActivity(LiuYaoShow.class, started.intent).setup().get();
        assertSame(show.yangYaoDrawable,
                ((android.widget.ImageView) show.findViewById(R.id.liuyao_thisyao3_iv)).getDrawable());
        assertSame(show.yinYaoDrawable,
                ((android.widget.ImageView) show.findViewById(R.id.liuyao_toyao3_iv)).getDrawable());
        show.findViewById(R.id.liuyao_show_form_title_ok_iv).performClick();
        // Confirming in LiuYaoShow returns code 2 with the names under ly_str.
        assertEquals(2, shadowOf(show).getResultCode());
        Intent names = shadowOf(show).getResultIntent();
        assertTrue(names.hasExtra("ly_str"));

        // Delivers that result to LyInput, which passes the names on with code 3 and finishes.
        shadow.receiveResult(started.intent, 2, names);
        assertEquals(3, shadow.getResultCode());
        assertEquals(names.getStringExtra("ly_str"), shadow.getResultIntent().getStringExtra("ly_str"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void backLeavesWithoutAResult() {
        LyInput input = Robolectric.buildActivity(LyInput.class).setup().get();
        // The back image finishes LyInput with RESULT_CANCELED, the result an activity has when
        // none is set.
        input.findViewById(R.id.ly_input_back_iv).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
    }
}
