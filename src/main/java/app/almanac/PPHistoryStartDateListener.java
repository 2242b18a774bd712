package app.almanac;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * Start date of the history query: stores the picked date on the form and shows it.
 */
public class PPHistoryStartDateListener implements DatePickerDialog.OnDateSetListener {
    private final PPHistoryListForm form;
    public PPHistoryStartDateListener(PPHistoryListForm form){this.form=form;}
    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The fields are stored before the label is set, so the label always shows the stored
        // values. For example, year Y, monthOfYear 0 and day 5 display as Y年1月5日.
        form.startYear = year;
        // DatePicker months are zero-based; adding one gives 1-12 for display.
        form.startMonth = monthOfYear+1;
        form.startDay = dayOfMonth;
        form.startTimeText.setText(form.startYear+"年"+form.startMonth+"月"+form.startDay+"日");
    }
}
