/*
 * Shows a help page for entering a practice exercise and closes when the title bar's back icon is
 * tapped.
 */
package com.example.mls.mdsliuyao.us;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.mls.mdsliuyao.R;

public class PracticeInputNote extends Activity {

    //关闭说明
    public static void closeNote( PracticeInputNote pi ) {

        // Finishing returns to the screen that opened the help page.
        pi.finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_input_note);

        ImageView backIv = (ImageView)findViewById(R.id.practice_input_note_title_back_iv);

        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PracticeInputNote.closeNote( PracticeInputNote.this );

            }

        });

    }


}
