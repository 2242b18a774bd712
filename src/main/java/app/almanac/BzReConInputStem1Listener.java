/*
 * Spinner listener for stem slot 1: each chosen position goes to BzReConInput.selectStem with slot
 * 1, and an empty selection leaves the held input unchanged.
 */
package app.almanac;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.pp.BzReConInput;

public class BzReConInputStem1Listener implements AdapterView.OnItemSelectedListener {
    private final BzReConInput input;
    public BzReConInputStem1Listener(BzReConInput b){input=b;}
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        BzReConInput.selectStem(input, position, 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
