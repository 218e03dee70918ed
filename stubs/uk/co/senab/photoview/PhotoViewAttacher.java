package uk.co.senab.photoview;

import android.view.View;

/** Stand-in for PhotoView 1.x's attacher (uk.co.senab, not served): its tap listener. */
public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** A tap on the photo, at x and y as fractions of its size. */
        void onPhotoTap(View view, float x, float y);
    }
}
