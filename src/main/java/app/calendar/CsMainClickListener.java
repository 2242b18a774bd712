package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainClickListener implements View.OnClickListener {

    public final CSMainActivity activity;

    public CsMainClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View view) {
        this.activity.showDayPicker(this.activity);
    }
}
