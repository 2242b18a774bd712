/*
 * Forwards district spinner selections to TimeInputActivity.onDistrictSelected with the chosen
 * position, after logging it; clearing the selection is ignored.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import app.util.StringUtil;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class DistrictSelectListener implements AdapterView.OnItemSelectedListener {
    public final TimeInputActivity activity;

    public DistrictSelectListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        StringUtil.log("citySp11 onItemSelected ", position, "test");
        // The static handler receives the activity explicitly, so this listener keeps no state
        // beyond that reference.
        TimeInputActivity.onDistrictSelected(this.activity, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
