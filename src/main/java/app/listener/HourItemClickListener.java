/*
 * Handles a tap in the hour list by copying the tapped entry into activity.hourInput and closing
 * activity.hourDialog if one is set.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class HourItemClickListener implements AdapterView.OnItemClickListener {

    public final TimeInputActivity activity;

    public HourItemClickListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hourItems directly, so the list must show that array in the same order.
        String selected = activity.hourItems[position].toString();
        activity.hourInput.setText(selected);

        Dialog dialog = activity.hourDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
