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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        String str = this.activity.yearItems[i];
        this.activity.yearText.setText(str);
        this.activity.selectedYear = Integer.parseInt(str.trim());
        TimeInputActivity timeInputActivity = this.activity;
        if (timeInputActivity.selectedYear < 1901 && timeInputActivity.lunarCheckBox.isChecked()) {
            ToastUtil.show(this.activity, "不支持1901年以前的农历");
            this.activity.lunarCheckBox.setChecked(false);
            this.activity.solarCheckBox.setChecked(true);
            this.activity.solarMode = true;
        }
        Dialog dialog = this.activity.yearDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
