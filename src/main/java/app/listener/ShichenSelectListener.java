package app.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.MainActivity;

public class ShichenSelectListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public ShichenSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        int i2;
        MainActivity mainActivity = this.activity;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i != 6) {
                                if (i != 7) {
                                    if (i != 8) {
                                        if (i != 9) {
                                            if (i != 10) {
                                                if (i != 11) {
                                                    i2 = 0;
                                                } else {
                                                    i2 = 21;
                                                }
                                            } else {
                                                i2 = 19;
                                            }
                                        } else {
                                            i2 = 17;
                                        }
                                    } else {
                                        i2 = 15;
                                    }
                                } else {
                                    i2 = 13;
                                }
                            } else {
                                i2 = 11;
                            }
                        } else {
                            i2 = 9;
                        }
                    } else {
                        i2 = 7;
                    }
                } else {
                    i2 = 5;
                }
            } else {
                i2 = 3;
            }
        } else {
            i2 = 1;
        }
        mainActivity.shichenHour = i2;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
