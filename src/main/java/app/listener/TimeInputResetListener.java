/*
 * Click handler that moves six spinners (year, month, day, hour, minute and second) back to
 * position 0, which is each spinner's first entry.
 */
package app.listener;

import android.view.View;
import android.widget.Spinner;

import com.example.mls.mdsliuyao.MainActivity;

public class TimeInputResetListener implements View.OnClickListener {

    /**
     * The references come from the constructor and are kept for the listener's lifetime, so none
     * may be null when onClick runs.
     */
    public final Spinner spinnerYear;
    public final Spinner spinnerMonth;
    public final Spinner spinnerDay;
    public final Spinner spinnerHour;
    public final Spinner spinnerMinute;
    public final Spinner spinnerSecond;

    public TimeInputResetListener(MainActivity activity, 
                           Spinner year, 
                           Spinner month, 
                           Spinner day, 
                           Spinner hour, 
                           Spinner minute, 
                           Spinner second) {
        this.spinnerYear = year;
        this.spinnerMonth = month;
        this.spinnerDay = day;
        this.spinnerHour = hour;
        this.spinnerMinute = minute;
        this.spinnerSecond = second;
    }

    @Override
    public void onClick(View view) {
        // setSelection calls each spinner's own item-selected listener when its position actually
        // changes, so those listeners may run during a reset.
        spinnerYear.setSelection(0);
        spinnerMonth.setSelection(0);
        spinnerDay.setSelection(0);
        spinnerHour.setSelection(0);
        spinnerMinute.setSelection(0);
        spinnerSecond.setSelection(0);
    }
}
