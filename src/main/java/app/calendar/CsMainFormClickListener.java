package app.calendar;

import android.view.View;

import com.example.mls.mdsliuyao.cs.CSMainActivity;

public class CsMainFormClickListener implements View.OnClickListener {

    public final CSMainActivity activity;

    public CsMainFormClickListener(CSMainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View view) {
        this.activity.showHourPicker(this.activity);
    }
}
