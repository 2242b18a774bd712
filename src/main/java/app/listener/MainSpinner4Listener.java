/*
 * Spinner listener that forwards the picked position to the shared
 * MainActivity.onSpinnerItemSelected with index 4, which marks this spinner as the source.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.MainActivity;

public class MainSpinner4Listener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public MainSpinner4Listener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.onSpinnerItemSelected(activity, 4, position);
    }

    /**
     * Clearing the selection leaves the activity untouched.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No operation
    }
}
