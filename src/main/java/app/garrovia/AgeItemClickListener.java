package app.garrovia;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.us.SelfView;

/**
 * An age picked from SelfView's list (ageOptions, 18 to 99): shows it, closes the list and sends
 * it to the server off the UI thread.
 */
public class AgeItemClickListener implements AdapterView.OnItemClickListener {
    public final SelfView view;

    public AgeItemClickListener(SelfView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Set before the thread starts, since alertUserAge sends this index.
        view.pendingAgeIndex = position;
        view.uageText.setText(view.ageOptions[position]);
        view.dialog.dismiss();
        view.showProgressDialog();
        // The network call runs off the UI thread; the progress dialog is shown first and stays up
        // until the answer arrives.
        new Thread() {
            @Override
            public void run() {
                SelfView.alertUserAge(view);
            }
        }.start();
    }
}
