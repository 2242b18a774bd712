/*
 * Handles a tap on a day in a list. It rebuilds the day labels for the activity's current year,
 * month and mode flags, shows the tapped label, stores it as day, and closes the day dialog if
 * there is one.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class DayItemClickListener implements AdapterView.OnItemClickListener {

    public final TimeInputActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // position must index the same labels the list shows, so these four values must not change
        // while the list is open.
        String selection = activity.getDayItems(activity.year,
                activity.month, activity.isYalMode,
                activity.isNlMonthRun)[position].toString();

        activity.dayText.setText(selection);
        activity.day = Integer.parseInt(selection.trim());

        if (activity.dayDialog != null) {
            activity.dayDialog.dismiss();
        }
    }

    public DayItemClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

}
