/*
 * Opens TimeInputActivity from MainActivity and expects a result back.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import app.almanac.AppFlags;

import com.example.mls.mdsliuyao.MainActivity;
import com.example.mls.mdsliuyao.TimeInputActivity;

public class OpenTimeInputListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenTimeInputListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The global flag is raised before launching, so it is already set when the switch to
        // TimeInputActivity begins.
        AppFlags.openingTimeInput = true;
        Intent intent = new Intent(this.activity, TimeInputActivity.class);
        intent.putExtra("buserealtime", true);
        intent.putExtra("rstcode", this.activity.rstCode);
        // The result comes back to MainActivity.onActivityResult tagged with timeInputRequestCode;
        // rstCode travels in the rstcode extra.
        this.activity.startActivityForResult(intent, this.activity.timeInputRequestCode);
    }
}
