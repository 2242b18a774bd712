package app.garrovia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.mls.mdsliuyao.artic.ArticListView;

/**
 * The "share" entry of the main menu (案例交流, the shared cases): opens the article list and
 * closes itself.
 */
public class ShareActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ArticListView.class));
        finish();
    }
}
