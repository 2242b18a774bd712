package app.listener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.example.mls.mdsliuyao.TimeInputActivity;

import app.almanac.LunarConverter;
import app.util.ToastUtil;

public class TimeInputConfirmListener implements View.OnClickListener {

    public final TimeInputActivity activity;

    public TimeInputConfirmListener(TimeInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hourText = activity.hourInput.getText().toString().trim();
        activity.minuteText = activity.minuteInput.getText().toString().trim();

        boolean isValid = true;

        if (activity.isYalMode) {
            activity.yalYear = activity.year;
            activity.yalMonth = activity.month;
            activity.yalDay = activity.day;
        } else {
            if (activity.year < 1901) {
                ToastUtil.show(activity, "不支持1901年以前的农历排盘");
                isValid = false;
            } else if (activity.year == 2050 && activity.month >= 10) {
                ToastUtil.show(activity, "不支持2050年10月以后的农历排盘");
                isValid = false;
            } else {
                activity.nlYear = activity.year;
                activity.nlMonth = activity.month;
                activity.nlDay = activity.day;
            }
        }

        if (isValid) {
            activity.yalHour = Integer.parseInt(activity.hourText);
            activity.yalMinute = Integer.parseInt(activity.minuteText);
        }

        if (isValid && !activity.isYalMode && activity.isNlMonthRun) {
            int leapMonth = LunarConverter.leapMonthOf(activity.nlYear);
            int leapDays = LunarConverter.leapMonthDays(activity.nlYear);

            if (leapMonth != activity.nlMonth) {
                ToastUtil.show(activity, "" + activity.nlYear + "" + activity.nlMonth + "");
                isValid = false;
            } else if (leapDays < activity.nlDay) {
                ToastUtil.show(activity, "" + activity.nlMonth + "" + activity.nlDay + "");
                isValid = false;
            }
        }

        if (isValid && activity.isRealSolarDjjd) {
            String degreeStr = activity.longitudeDegree.getEditableText().toString();
            String minuteStr = activity.longitudeMinute.getEditableText().toString();

            if (degreeStr.length() < 1) {
                Toast.makeText(activity, "输入有效的东经度数", Toast.LENGTH_SHORT).show();
                isValid = false;
            } else {
                int i = 0;
                while (i < degreeStr.length() && degreeStr.charAt(i) >= '0' && degreeStr.charAt(i) <= '9') {
                    i++;
                }
                if (i < degreeStr.length()) {
                    Toast.makeText(activity, "请输入有效的东经度数", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            }
            if (isValid) {
                if (minuteStr.length() < 1) {
                    Toast.makeText(activity, "输入有效的东经分数", Toast.LENGTH_SHORT).show();
                    isValid = false;
                } else {
                    int j = 0;
                    while (j < minuteStr.length() && minuteStr.charAt(j) >= '0' && minuteStr.charAt(j) <= '9') {
                        j++;
                    }
                    if (j < minuteStr.length()) {
                        Toast.makeText(activity, "请输入有效的东经分数", Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                activity.realSolarDjjdStr = degreeStr + "" + minuteStr;
            }
        }

        if (isValid && activity.isRealSolar) {
            String loc = activity.province + "," + activity.city + "," + activity.district;
            activity.location = loc;
            SharedPreferences.Editor editor = activity.getSharedPreferences("", 0).edit();
            editor.putString("setrstlocal", loc);
            editor.commit();
        }

        if (isValid) {
            Intent data = activity.getIntent();
            data.putExtra("byalTime", activity.isYalMode);
            data.putExtra("bnlmonth_run", activity.isNlMonthRun);
            data.putExtra("bRealSolarTime_Djjd", activity.isRealSolarDjjd);
            data.putExtra("bRealSolarTime", activity.isRealSolar);
            data.putExtra("bRealSolarTime_Djjd_Str", activity.realSolarDjjdStr);
            data.putExtra("location", activity.location);
            data.putExtra("yal_both_year", activity.yalYear);
            data.putExtra("yal_both_month", activity.yalMonth);
            data.putExtra("yal_both_day", activity.yalDay);
            data.putExtra("nl_both_year", activity.nlYear);
            data.putExtra("nl_both_month", activity.nlMonth);
            data.putExtra("nl_both_day", activity.nlDay);
            data.putExtra("yal_both_hour", activity.yalHour);
            data.putExtra("yal_both_munite", activity.yalMinute);
            activity.setResult(activity.resultCode, data);
            activity.finish();
        }
    }
}
