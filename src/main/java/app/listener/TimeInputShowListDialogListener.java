/*
 * Shows a list of times for the current date in an AlertDialog whose rows are handled by
 * TimeListItemClickListener.
 */
package app.listener;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.mls.mdsliuyao.R;
import com.example.mls.mdsliuyao.TimeInputActivity;

import app.almanac.AppFlags;

public class TimeInputShowListDialogListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputShowListDialogListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The list is rebuilt on every click from the current year, month and mode flags, and it
        // replaces activity.timeList.
        activity.timeList = activity.buildTimeList(activity.year, activity.month, activity.isYalMode, activity.isNlMonthRun);

        ArrayAdapter adapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_list_item_1, activity.timeList);

        LayoutInflater inflater = activity.getLayoutInflater();
        View listView = inflater.inflate(R.layout.time_select_list, null);
        ListView lv = (ListView) listView.findViewById(R.id.lv_time_list);
        lv.setDividerHeight(0);
        lv.setAdapter(adapter);
        // selectedTime is treated as 1-based: a value of 3 scrolls to row index 2.
        lv.setSelection(AppFlags.selectedTime - 1);
        lv.setOnItemClickListener(new TimeListItemClickListener(activity));

        // The dialog is kept on the activity and overwrites any earlier one; the negative button
        // has no listener, and AlertDialog closes itself when it is pressed.
        activity.timePickerDialog = new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(listView)
                .setNegativeButton("", null)
                .create();
        activity.timePickerDialog.show();
    }
}
