/*
 * Spinner listener that passes the chosen city position, together with its activity, to
 * MainActivity.onCitySelected.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.MainActivity;

public class MainCitySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public MainCitySpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.onCitySelected(activity, position);
    }

    /**
     * An empty selection calls nothing, so whatever onCitySelected last applied stays in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No operation
    }
}
