package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells its listener when a touch has been held down for longPressTimeout ms without being lifted
 * or cancelled.
 */
public class LongPressDetector {

    public interface Listener {
        /** The touch that went down (its ACTION_DOWN event) is still held. */
        void onLongPress(MotionEvent motionEvent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Listener listener;

    private long longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private MotionEvent downEvent;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            listener.onLongPress(downEvent);
        }
    };

    public LongPressDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    public long getLongPressTimeout() {
        return longPressTimeout;
    }

    public void setLongPressTimeout(long longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    /** Feeds one touch event; returns whether a press started with it. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(longPress);
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                handler.postDelayed(longPress, longPressTimeout);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (downEvent != null) {
                    downEvent.recycle();
                    downEvent = null;
                }
                return false;
            default:
                return false;
        }
    }
}
