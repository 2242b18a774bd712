package app.almanac;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.pp.BzReConInput;

/**
 * Branch spinner for slot 1; passes the position to selectBranch, and an empty selection changes
 * nothing.
 */
public class BzReConInputBranch1Listener implements AdapterView.OnItemSelectedListener {
    private final BzReConInput input;
    public BzReConInputBranch1Listener(BzReConInput b){input=b;}
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Slot 1 is fixed in this class; attaching it to another spinner would write that
        // spinner's choice into slot 1.
        BzReConInput.selectBranch(input, position, 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
