/*
 * Copies the chosen row of hourItems into the hour edit box as text. Unlike the day, month and
 * year item listeners, it parses and stores no number.
 */
package app.calendar;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainHourItemListener implements DialogInterface.OnClickListener {

    public final CSMainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String result = this.activity.hourItems[which].toString();
        this.activity.hourEdit.setText(result);
    }

    public CsMainHourItemListener(CSMainActivity activity) {
        this.activity = activity;
    }
}
