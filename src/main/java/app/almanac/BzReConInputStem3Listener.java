/*
 * Spinner listener for stem slot 3: each selected position, with slot number 3, goes to
 * BzReConInput.selectStem for the held input; clearing the selection triggers no change at all.
 */
package app.almanac;

import android.view.View;
import android.widget.AdapterView;

import com.example.mls.mdsliuyao.pp.BzReConInput;

    public class BzReConInputStem3Listener implements AdapterView.OnItemSelectedListener {
        private final BzReConInput input;
        public BzReConInputStem3Listener(BzReConInput b){input=b;}
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            BzReConInput.selectStem(input, position, 3);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
