/*
 * Sends a click on the bound view to MainActivity.onActionButtonClick for the activity given at
 * construction.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.MainActivity;

public class MainActivityClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View view) {
        MainActivity.onActionButtonClick(this.activity);
    }
}
