package app.garrovia;

import android.view.View;

import com.example.mls.mdsliuyao.us.LiuYaoShow;

/** LiuYaoShow's OK icon: hands the hexagram names back to the caller. */
public class OkClickListener implements View.OnClickListener {
	public final LiuYaoShow show;

	public OkClickListener(LiuYaoShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// Only forwards the click to LiuYaoShow.returnResult.
		LiuYaoShow.returnResult(show);
	}
}
