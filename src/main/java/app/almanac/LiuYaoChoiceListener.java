/*
 * Multi-choice dialog listener that copies each item's new checked state into form.selectedItems
 * at the same position, so that array needs an entry for every dialog item.
 */
package app.almanac;

import android.content.DialogInterface;

import com.example.mls.mdsliuyao.pp.ShowLiuYaoForm;

public class LiuYaoChoiceListener implements 
DialogInterface.OnMultiChoiceClickListener{
	public final ShowLiuYaoForm form;
	public LiuYaoChoiceListener(ShowLiuYaoForm form){
		this.form=form;
	}
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		form.selectedItems[which]=isChecked;
	}

}
