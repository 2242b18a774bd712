/*
 * Handles a tap in the minute list by copying the tapped entry into activity.minuteInput and
 * closing activity.minuteDialog if one is set.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class MinuteItemClickListener implements AdapterView.OnItemClickListener {

    public final TimeInputActivity activity;

    public MinuteItemClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as the index into minuteItems, so the list must present that array in
        // the same order.
        String selected = activity.minuteItems[position];
        activity.minuteInput.setText(selected);

        Dialog dialog = activity.minuteDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
