package app.almanac;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.example.mls.mdsliuyao.pp.GuaNetListActivity;

//保存设定的日期
/**
 * Keeps the picked date as the start or the end of the network collection query, and shows it in
 * that date's view.
 */
public class NetDateSetListener implements DatePickerDialog.OnDateSetListener{
	public final GuaNetListActivity activity;
	public final boolean start;
	public NetDateSetListener(GuaNetListActivity activity, boolean start) {
		this.activity=activity;
		this.start=start;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
				activity.selectedYear=year;
				activity.selectedMonth=month+1;
				activity.selectedDay=day;
				if(start){
					activity.startYear=year;
					activity.startMonth=month+1;
					activity.startDay=day;
					activity.dateText=activity.startTimeView;
				}else{
					activity.endYear=year;
					activity.endMonth=month+1;
					activity.endDay=day;
					activity.dateText=activity.endTimeView;
				}
				activity.dateText.setText(activity.selectedYear+""+activity.selectedMonth+""+activity.selectedDay+"");
	}
}
