package app.almanac;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.pp.BzReConInput;

/**
 * Spinner 0 selection passes the chosen position to the input as stem slot 0; clearing is ignored.
 */
public class BzReConInputStem0Listener implements AdapterView.OnItemSelectedListener {
    private final BzReConInput input;
    public BzReConInputStem0Listener(BzReConInput b){input=b;}
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stem slot 0 is fixed in this class; attaching it to another spinner would write that
        // spinner's choice into slot 0.
        BzReConInput.selectStem(input, position, 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
