package app.garrovia;

import android.view.View;

import com.example.mls.mdsliuyao.us.LiuYaoShow;

/** LiuYaoShow's back icon: closes the chart without a result. */
public class BackClickListener implements View.OnClickListener {
	public final LiuYaoShow show;

	public BackClickListener(LiuYaoShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		// Only forwards the click to LiuYaoShow.finishShow.
		LiuYaoShow.finishShow(show);
	}
}
