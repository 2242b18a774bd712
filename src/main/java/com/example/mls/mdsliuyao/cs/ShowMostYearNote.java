package com.example.mls.mdsliuyao.cs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.mls.mdsliuyao.R;

/**
 * The note on the "most likely years" of the marriage reading: a fixed text.
 */
public class ShowMostYearNote extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_most_year_note);
        // The back icon only closes this screen. No result is set, so the screen that opened the
        // note sees a plain return.
        findViewById(R.id.show_most_year_note_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
