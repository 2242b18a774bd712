/*
 * Applies a month picked from a list dialog to TimeInputActivity and closes the dialog.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class MonthItemClickListener implements AdapterView.OnItemClickListener {
    public final TimeInputActivity activity;

    public MonthItemClickListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String month = this.activity.monthItems[position].toString();
        this.activity.monthText.setText(month);
        // The item text is trimmed and parsed, so an entry such as " 7" becomes 7; non-numeric
        // text throws NumberFormatException.
        this.activity.month = Integer.parseInt(month.trim());
        // Runs after month is stored, so the activity reacts to the new value.
        TimeInputActivity.onMonthChanged(this.activity);
        Dialog dialog = this.activity.monthDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
