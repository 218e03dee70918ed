package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 1.x (uk.co.senab, not served): an image view that tells its listener where a tap landed
 * on the photo; pinch zooming is not rebuilt.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener listener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.listener = listener;
        setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && this.listener != null && getWidth() > 0 && getHeight() > 0) {
                this.listener.onPhotoTap(v, event.getX() / getWidth(), event.getY() / getHeight());
                v.performClick();
            }
            return true;
        });
    }
}
