/*
 * Spinner listener that hands the picked province position to MainActivity.onProvinceSelected for
 * its activity.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.MainActivity;

public class MainSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public MainSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.onProvinceSelected(activity, position);
    }

    /**
     * No handler runs when nothing is chosen, so the last province choice remains in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No operation
    }
}
