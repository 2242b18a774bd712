package app.almanac;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

//保存设定的日期
public class NetDateSetListener implements DatePickerDialog.OnDateSetListener{
	public final GuaNetListActivity activity;
	public NetDateSetListener(GuaNetListActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
				activity.selectedYear=year;
				activity.selectedMonth=month+1;
				activity.selectedDay=day;
				activity.dateText.setText(activity.selectedYear+""+activity.selectedMonth+""+activity.selectedDay+"");
	}

}
