/*
 * Dialog button handler that opens the SelfView screen from the given activity, but only when
 * LoginManager.requireLogin returns true for it.
 */
package app.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.mls.mdsliuyao.us.SelfView;

public class SelfViewClickListener implements DialogInterface.OnClickListener {
	
	public final Activity activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (LoginManager.requireLogin(activity))
    		activity.startActivity(new Intent(activity, SelfView.class));
	}

	public SelfViewClickListener(MemberAuth memberAuth, Activity activity) {
		super();
		this.activity = activity;
	}

}
