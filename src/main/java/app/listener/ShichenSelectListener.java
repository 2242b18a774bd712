/*
 * Converts a spinner position into an hour value and stores it in MainActivity.shichenHour.
 */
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
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 1 to 11 map to the odd hours 2 × position − 1, so position 1 gives 1, position
        // 4 gives 7 and position 11 gives 21. Position 0 and any position above 11 give 0. Each
        // position yields one odd hour, two hours apart from its neighbours.
        int hour;
        if (position != 1) {
            if (position != 2) {
                if (position != 3) {
                    if (position != 4) {
                        if (position != 5) {
                            if (position != 6) {
                                if (position != 7) {
                                    if (position != 8) {
                                        if (position != 9) {
                                            if (position != 10) {
                                                if (position != 11) {
                                                    hour = 0;
                                                } else {
                                                    hour = 21;
                                                }
                                            } else {
                                                hour = 19;
                                            }
                                        } else {
                                            hour = 17;
                                        }
                                    } else {
                                        hour = 15;
                                    }
                                } else {
                                    hour = 13;
                                }
                            } else {
                                hour = 11;
                            }
                        } else {
                            hour = 9;
                        }
                    } else {
                        hour = 7;
                    }
                } else {
                    hour = 5;
                }
            } else {
                hour = 3;
            }
        } else {
            hour = 1;
        }
        // Only this field is written; nothing else in MainActivity is refreshed here, so code that
        // reads shichenHour picks up the new value on its next use.
        this.activity.shichenHour = hour;
    }

    /**
     * Clearing the selection leaves the last stored hour in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
