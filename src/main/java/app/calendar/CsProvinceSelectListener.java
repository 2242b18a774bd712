/*
 * When a province is picked, loads its cities from the activity's city data and refills both the
 * city spinner's adapter and cityList. It then updates the selected province and city and moves
 * the spinner to its first entry.
 */
package app.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

import java.util.List;

public class CsProvinceSelectListener implements AdapterView.OnItemSelectedListener {

    public final CSMainActivity activity;

    public CsProvinceSelectListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        List<String> list = this.activity.provinceList;
        // A null list or an out-of-range position leaves every field as it was.
        if ((list == null) || (position >= list.size())) {
            return;
        }

        String province = this.activity.provinceList.get(position);
        List<String> cities = this.activity.cityData.getCities(province);
        // A province with no cities keeps the old city list and leaves selectedProvince unchanged
        // as well.
        if (cities.size() <= 0) {
            return;
        }

        if (this.activity.cityAdapter == null) {
            return;
        }
        // Adapter and cityList get the same cities in the same order, so a spinner position
        // indexes both, as CsCitySelectListener relies on.
        this.activity.cityAdapter.clear();
        this.activity.cityAdapter.addAll(cities);
        this.activity.cityAdapter.notifyDataSetChanged();

        this.activity.cityList.clear();
        this.activity.cityList.addAll(cities);
        this.activity.selectedProvince = province;
        // cityList has at least one entry here, because an empty list returned above. selectedCity
        // is set directly rather than left to the city listener.
        this.activity.selectedCity = this.activity.cityList.get(0);
        this.activity.citySpinner.setSelection(0);
    }

    @Override 
    public void onNothingSelected(AdapterView<?> parent) {}
}
