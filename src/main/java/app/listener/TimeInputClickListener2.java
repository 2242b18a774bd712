package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.TimeInputActivity;

public class TimeInputClickListener2 implements View.OnClickListener {
    public final TimeInputActivity activity;

    public TimeInputClickListener2(TimeInputActivity timeInputActivity) {
        this.activity = timeInputActivity;
    }

    @Override
    public void onClick(View v) {
        TimeInputActivity.onDayClick(this.activity);
    }
}
