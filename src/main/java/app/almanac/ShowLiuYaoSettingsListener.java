/*
 * Dialog button handler that opens the system screen for all-files access by starting an Intent
 * with the MANAGE_ALL_FILES_ACCESS_PERMISSION settings action from the form.
 */
package app.almanac;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

public class ShowLiuYaoSettingsListener implements DialogInterface.OnClickListener {
    private final ShowLiuYaoForm form;
    public ShowLiuYaoSettingsListener(ShowLiuYaoForm f){form=f;}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        form.startActivity(intent);
    }
}
