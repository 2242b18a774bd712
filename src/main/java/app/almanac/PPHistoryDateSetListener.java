package app.almanac;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.PPHistoryListForm;

/**
 * End date of the history query: stores the picked date on the form and shows it.
 */
public class PPHistoryDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final PPHistoryListForm form;
    public PPHistoryDateSetListener(PPHistoryListForm form){this.form=form;}
    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        form.endYear = year;
        // DatePicker months are zero-based; adding one gives 1-12 for display.
        form.endMonth = monthOfYear+1;
        form.endDay = dayOfMonth;
        form.endTimeText.setText(form.endYear+"年"+form.endMonth+"月"+form.endDay+"日");
    }
}
