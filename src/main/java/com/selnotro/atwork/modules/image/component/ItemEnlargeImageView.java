/*
 * An image view that zooms by changing the whole view's scale, kept between 1x and MAX_SCALE.
 * Every touch goes to a tap detector; pinches are read only after setScaleGesture creates the
 * scale detector. A confirmed single tap calls the listener.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that can be pinched larger (once the gesture is set) and tells a listener of a tap. */
public class ItemEnlargeImageView extends AppCompatImageView {

    /**
     * The listener's return value becomes the tap detector's return, meaning whether the tap was
     * handled.
     */
    public interface OnTagListener {
        boolean onTag();
    }

    /**
     * The largest zoom, four times the view's normal size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Null until setScaleGesture, so pinching does nothing before that call.
     */
    private ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private OnTagListener onTagListener;

    public ItemEnlargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses onSingleTapConfirmed, so the listener fires only once the detector has ruled out a
        // double tap.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no listener the tap is reported as unhandled.
                return null != onTagListener && onTagListener.onTag();
            }
        });
    }

    /** Pinching scales the image between its own size and four times it. */
    public void setScaleGesture() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor and clamps it. At 3.5 with
                // factor 1.5 it gives 5.25, held at 4. At 1.2 with factor 0.5 it gives 0.6, held
                // at 1.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setOnTagListener(OnTagListener onTagListener) {
        this.onTagListener = onTagListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinches reach the scale detector only after setScaleGesture has been called.
        if (null != scaleDetector) {
            scaleDetector.onTouchEvent(event);
        }
        tapDetector.onTouchEvent(event);
        // Returns true for every event, including ACTION_DOWN, so the view gets the rest of each
        // gesture.
        return true;
    }
}
