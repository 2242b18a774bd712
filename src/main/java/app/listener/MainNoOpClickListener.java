/*
 * Click listener that does nothing; the activity passed to the constructor is not stored.
 */
package app.listener;

import android.view.View;

import com.example.mls.mdsliuyao.MainActivity;

public class MainNoOpClickListener implements View.OnClickListener {
    public MainNoOpClickListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(View v) {
    }
}
