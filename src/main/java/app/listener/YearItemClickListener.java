/*
 * Applies a year picked from a list dialog to TimeInputActivity and closes the dialog.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.util.ToastUtil;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class YearItemClickListener implements AdapterView.OnItemClickListener {
    public final TimeInputActivity activity;

    public YearItemClickListener(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String year = this.activity.yearItems[position];
        this.activity.yearText.setText(year);
        this.activity.year = Integer.parseInt(year.trim());
        // Years before 1901 are rejected for the nlRadio mode: picking 1900 with nlRadio checked
        // shows a toast and switches to yalRadio with isYalMode set, while the chosen year itself
        // is kept. Picking 1901 passes unchanged.
        if (this.activity.year < 1901 && this.activity.nlRadio.isChecked()) {
            ToastUtil.show(this.activity, "不支持1901年以前的农历");
            this.activity.nlRadio.setChecked(false);
            this.activity.yalRadio.setChecked(true);
            this.activity.isYalMode = true;
        }
        Dialog dialog = this.activity.yearDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
