/*
 * Spinner listener for stem slot 2: every selected position is handed to BzReConInput.selectStem
 * with slot 2, while onNothingSelected does nothing to the held input.
 */
package app.almanac;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.pp.BzReConInput;

public class BzReConInputStem2Listener implements AdapterView.OnItemSelectedListener {
    private final BzReConInput input;
    public BzReConInputStem2Listener(BzReConInput b){input=b;}
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        BzReConInput.selectStem(input, position, 2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
