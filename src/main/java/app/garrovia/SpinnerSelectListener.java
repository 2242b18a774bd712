package app.garrovia;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.us.PracticeShow;

/**
 * The answer spinner of PracticeShow's question dialog: keeps the chosen position (0 is the
 * prompt, 1 to 4 the options) until the dialog's save.
 */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	public final PracticeShow show;

	public SpinnerSelectListener(PracticeShow show) {
		this.show = show;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Every selection overwrites the choice, including the prompt at position 0.
		show.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
