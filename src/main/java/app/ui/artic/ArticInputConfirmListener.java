/*
 * Dialog button listener that, on any button, passes the ArticInput it was built with to the
 * static ArticInput.submit.
 */
package app.ui.artic;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.artic.ArticInput;

public class ArticInputConfirmListener implements DialogInterface.OnClickListener{

	public final ArticInput articInput;
	
	public ArticInputConfirmListener(ArticInput articInput){
		this.articInput = articInput;
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArticInput.submit(articInput);
	}

}
