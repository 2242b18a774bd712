package app.garrovia;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.us.SelfView;

/**
 * Confirms the city typed in SelfView's city dialog: shows it and sends it to the server off the
 * UI thread. '&' and '=' are dropped, since the form body is sent unescaped.
 */
public class CityConfirmListener implements DialogInterface.OnClickListener {
    public final SelfView view;

    public CityConfirmListener(SelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String city = view.cityEditText.getText().toString().replace("&", "").replace("=", "").trim();
        // The length is capped after trimming. Unlike the name, an empty city is accepted.
        if (city.length() > 20) {
            city = city.substring(0, 20);
        }
        view.ucityText.setText(city);
        // Set before the thread starts, since alertUserCity sends this value.
        view.pendingCity = city;
        view.showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                SelfView.alertUserCity(view);
            }
        }.start();
    }
}
