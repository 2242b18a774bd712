package app.listener;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.example.mls.mdsliuyao.SelfOpForm;

import java.util.List;

public class SelfOpFormPermissionListener implements DialogInterface.OnClickListener {

    public final SelfOpForm form;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        SelfOpForm selfOpForm = this.form;
        List list = selfOpForm.missingPermissions;
        ActivityCompat.requestPermissions(selfOpForm,
                (String[]) list.toArray(new String[list.size()]),
                321);
    }

    public SelfOpFormPermissionListener(SelfOpForm form) {
        this.form = form;
    }
}
