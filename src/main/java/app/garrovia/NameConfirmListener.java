package app.garrovia;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.mls.mdsliuyao.us.SelfView;

/**
 * Confirms the name typed in SelfView's name dialog: shows it and sends it to the server off the
 * UI thread. '&' and '=' are dropped, since the form body is sent unescaped.
 */
public class NameConfirmListener implements DialogInterface.OnClickListener {
    public final SelfView view;

    public NameConfirmListener(SelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = view.nameEditText.getText().toString().replace("&", "").replace("=", "").trim();
        // The check runs after '&', '=' and surrounding spaces are removed, so a name of only
        // those is rejected.
        if (name.length() < 1) {
            Toast.makeText(view, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cap counts Java chars, not bytes.
        if (name.length() > 20) {
            name = name.substring(0, 20);
        }
        view.unameText.setText(name);
        // Set before the thread starts, since alertUserName sends this value.
        view.pendingName = name;
        view.showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                SelfView.alertUserName(view);
            }
        }.start();
    }
}
