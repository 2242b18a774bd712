package app.almanac;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * Stores the picked date on the form and shows it in the date text.
 */
public class PPHistoryDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final PPHistoryListForm form;
    public PPHistoryDateSetListener(PPHistoryListForm form){this.form=form;}
    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        form.year = year;
        // DatePicker months are zero-based; adding one gives 1-12 for display.
        form.month = monthOfYear+1;
        form.day = dayOfMonth;
        form.dateTv.setText(form.year+"年"+form.month+"月"+form.day+"日");
    }
}
