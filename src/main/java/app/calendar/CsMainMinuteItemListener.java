/*
 * Copies the chosen row of minuteItems into the minute edit box as plain text. Like the hour
 * listener, it parses or stores no numeric field.
 */
package app.calendar;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainMinuteItemListener implements DialogInterface.OnClickListener {

    public final CSMainActivity activity;

    public CsMainMinuteItemListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(DialogInterface dialog, int which) {
        String result = this.activity.minuteItems[which].toString();
        this.activity.minuteEdit.setText(result);
    }
}
