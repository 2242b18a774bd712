/*
 * Handles a message whose obj is a Bitmap. A null message is ignored. callback.onStop() runs only
 * for a non-null bitmap with positive height. The bitmap is then always set on imageView, so a
 * null bitmap clears the image.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public final class ImageLoadHandler extends Handler {
    public final StateListener callback;
    public final ImageView imageView;

    public ImageLoadHandler(StateListener callback, ImageView imageView) {
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg==null) return;
        Bitmap bitmap=(Bitmap)msg.obj;
        if(bitmap!=null && bitmap.getHeight()>0){
            callback.onStop();
        }
        imageView.setImageBitmap(bitmap);
    }
}
