/*
 * Records the city picked in a spinner by copying the cityList entry at the same position into
 * selectedCity.
 */
package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

import java.util.List;

public class CsCitySelectListener implements AdapterView.OnItemSelectedListener {

    public final CSMainActivity activity;

    public CsCitySelectListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        List<String> list = this.activity.cityList;
        // A null list or an out-of-range position leaves selectedCity unchanged; position 3 with
        // two cities does nothing.
        if ((list != null) && (list.size() > position)) {
            this.activity.selectedCity = this.activity.cityList.get(position);
        }
    }

    @Override 
    public void onNothingSelected(AdapterView<?> parent) {}

}
