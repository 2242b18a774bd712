/*
 * Click handler for TimeInputActivity's time list: it parses the date and time off the end of the
 * picked string, converts the date through LunarConverter when isYalMode is false, and writes the
 * result into the activity's fields and views. It then records the pick in AppFlags.selectedTime
 * and closes the picker dialog if one exists.
 */
package app.listener;

import android.view.View;
import android.widget.AdapterView;

import app.almanac.AppFlags;
import app.almanac.DayInfo;
import app.almanac.LunarConverter;
import com.example.mls.mdsliuyao.TimeInputActivity;

/**
 * A picked solar term ("名 yyyy-MM-dd HH:mm") sets the date (as a lunar date in lunar mode), hour and
 * minute of the input.
 */
public class TimeListItemClickListener implements AdapterView.OnItemClickListener {
    public final TimeInputActivity activity;

    public TimeListItemClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = activity.timeList[position];
        // The last 16 characters hold the date and time; splitting on '-', ' ' or ':' yields year,
        // month, day, hour and minute, whatever the name before them.
        String[] parts = item.substring(item.length() - 16).split("[- :]");
        int y = Integer.parseInt(parts[0]), m = Integer.parseInt(parts[1]), d = Integer.parseInt(parts[2]);
        // The leap checkbox is set from the converted date, so it matches the lunar month written
        // below.
        if (!activity.isYalMode) {
            DayInfo lunar = LunarConverter.convertSolar(y, m, d);
            y = lunar.lunarYear;
            m = lunar.lunarMonth;
            d = lunar.lunarDay;
            activity.leapCheckBox.setChecked(lunar.isLeapMonth);
        }
        activity.year = y;
        activity.month = m;
        activity.day = d;
        activity.yearText.setText(String.valueOf(y));
        activity.monthText.setText(String.valueOf(m));
        activity.dayText.setText(String.valueOf(d));
        // Parsing and reprinting drops leading zeros, so "08" shows as 8.
        activity.hourInput.setText(String.valueOf(Integer.parseInt(parts[3])));
        activity.minuteInput.setText(String.valueOf(Integer.parseInt(parts[4])));
        // Stored 1-based: picking the first row saves 1.
        AppFlags.selectedTime = position + 1;
        if (activity.timePickerDialog != null) {
            activity.timePickerDialog.dismiss();
        }
    }
}
