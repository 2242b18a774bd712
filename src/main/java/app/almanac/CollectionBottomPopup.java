/*
 * Builds a full-width bottom popup of action rows and passes each row tap to the listener given to
 * the constructor, closing the window first. The constructor only prepares the PopupWindow;
 * callers show it through the public popupWindow field. A touch that ends above the pop_layout
 * view also closes it, so tapping outside the panel dismisses the popup.
 */
package app.almanac;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.mls.mdsliuyao.R;

public class CollectionBottomPopup implements View.OnClickListener, View.OnTouchListener {

  public Activity activity;
  public View contentView;
  public PopupWindow popupWindow;
  public LinearLayout netUploadLayout;
  public LinearLayout netCollectLayout;
  public LinearLayout moveLayout;
  public LinearLayout closeLayout;

  public View.OnClickListener clickListener;

  public CollectionBottomPopup(Activity ctx, View.OnClickListener listener) {
    LayoutInflater inflater = LayoutInflater.from(ctx);
    clickListener = listener;
    activity = ctx;
    // Inflated with a null parent, so the popup's size comes from the PopupWindow arguments below
    // rather than from a container's layout params.
    contentView = inflater.inflate(R.layout.collection_bottom_view, null);
    netUploadLayout = contentView.
        findViewById(R.id.collection_bottom_netupload_ll);
    netCollectLayout = contentView.
        findViewById(R.id.collection_bottom_netcollect_ll);
    moveLayout = contentView.findViewById(R.id.collection_bottom_move_ll);
    // The two output rows are kept only as locals, yet they still route through onClick like the
    // stored rows.
    LinearLayout outputLayout =
        contentView.findViewById(R.id.collection_bottom_output_ll);
    LinearLayout outputNoteLayout = contentView.
        findViewById(R.id.collection_bottom_output_note_ll);
    closeLayout = contentView.findViewById(R.id.collection_bottom_close_ll);

    netUploadLayout.setOnClickListener(this);
    netCollectLayout.setOnClickListener(this);
    outputLayout.setOnClickListener(this);
    outputNoteLayout.setOnClickListener(this);
    moveLayout.setOnClickListener(this);
    closeLayout.setOnClickListener(this);

    // The final true makes the window focusable, so it receives key events such as back.
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    contentView.setOnTouchListener(this);
  }

  @Override
  public void onClick(View view) {
    // Closing before forwarding means the listener always runs with the popup already dismissed.
    popupWindow.dismiss();
    view.getId();
    clickListener.onClick(view);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Looked up on every event. With pop_layout's top at 300, releasing at y 120 dismisses, while
    // releasing at y 400, inside the panel, does not.
    int height = contentView.findViewById(R.id.pop_layout).getTop();
    int y = (int) motionEvent.getY();
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      if (y < height) popupWindow.dismiss();
    }
    // Returning true claims the gesture from ACTION_DOWN on, which Android needs before the later
    // ACTION_UP reaches this listener.
    return true;
  }
}
