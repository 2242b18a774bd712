package app.divination.liuyao.core.hexagram;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.almanac.Hexagram;
import app.almanac.HexagramEntry;
import app.almanac.LiuYaoEngine;

import com.example.mls.mdsliuyao.R;

import java.util.ArrayList;

/**
 * Builds the small hexagram drawings of YongtiForm and collects its explanation rows. yaoCode is
 * the cast code (0 to 3 per line); staticYaoCode holds the changed code despite its name.
 */
public class HexagramView {
	public Activity activity;
	public String yaoCode;
	public String staticYaoCode;
	public Drawable yinDrawable;
	public Drawable yangDrawable;
	public ArrayList<HexagramEntry> items;

	public HexagramView(Activity a, String yaoCode, String changedCode, Drawable yin, Drawable yang,
			ArrayList<HexagramEntry> items) {
		this.activity = a;
		this.yaoCode = yaoCode;
		this.staticYaoCode = changedCode;
		this.yinDrawable = yin;
		this.yangDrawable = yang;
		this.items = items;
	}

	/** A drawing of the hexagram with key code12 ('1' yang, '2' yin, bottom first), its label and name. */
	public View createGuaView(String code12, String label, String name) {
		// Inflated with no parent, so the caller must add the view to a layout itself.
		View view = activity.getLayoutInflater().inflate(R.layout.hexagram_view_item, null);
		((TextView) view.findViewById(R.id.hexagram_view_label_tv)).setText(label);
		((TextView) view.findViewById(R.id.hexagram_view_name_tv)).setText(name);
		int[] ids = {R.id.hexagram_view_yao0_iv, R.id.hexagram_view_yao1_iv, R.id.hexagram_view_yao2_iv,
				R.id.hexagram_view_yao3_iv, R.id.hexagram_view_yao4_iv, R.id.hexagram_view_yao5_iv};
		for (int i = 0; i < 6; i++) {
			ImageView yao = (ImageView) view.findViewById(ids[i]);
			// A null code or a code of the wrong length leaves every line as the layout draws it.
			if (code12 != null && code12.length() == 6) {
				// Any character other than '1' draws yin. Character i goes to yao i, so yao0 is
				// the bottom line.
				yao.setImageDrawable(code12.charAt(i) == '1' ? yangDrawable : yinDrawable);
			}
		}
		return view;
	}

	/** Adds the explanation row of a hexagram; the tree has no explanation texts, so explain stays null. */
	public void addYongtiItem(String guaName) {
		// A new LiuYaoEngine is made per call. items is the caller's list, so the row appears
		// wherever that list is read.
		items.add(new HexagramEntry(guaName, new LiuYaoEngine().findJudgment(guaName)));
	}
}
