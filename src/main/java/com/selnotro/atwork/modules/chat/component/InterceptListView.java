/*
 * Extends ListView so an outside listener can observe every event passing through
 * onInterceptTouchEvent, without changing whether the list intercepts it. It also changes
 * smoothScrollToPositionFromTop: the scroll is skipped when the target row needs no movement.
 * Otherwise the method marks smoothScrolling and defers the real scroll to a later turn of the
 * message loop.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class InterceptListView extends ListView {

    /**
     * Set to true by each smoothScrollToPositionFromTop call that is not skipped; nothing in this
     * class sets it back to false.
     */
    public boolean smoothScrolling = false;
    private int pendingPosition;
    private OnInterceptListener interceptListener;

    public InterceptListView(Context context) {
        super(context);
    }

    public InterceptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener sees the event first, and the return value still comes from ListView.
        if (null != interceptListener) {
            interceptListener.onIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.interceptListener = onInterceptListener;
    }

    public void setSmoothScrolling(boolean smoothScrolling) {
        this.smoothScrolling = smoothScrolling;
    }


    @Override
    public void smoothScrollToPositionFromTop(final int position, final int offset, final int duration) {
        View childView = getViewAtPosition(position);
        // The scroll is skipped if the target row is visible and either its top is already 0, or
        // its top is below 0 and the list cannot scroll further down. Example: a top of 120 px
        // with the list at its end cannot move up, so nothing happens. The requested offset is not
        // part of this check.
        if (null != childView && (childView.getTop() == 0 || (childView.getTop() > 0 && !canScrollVertically(1)))) {
            return;
        }
        pendingPosition = position;
        smoothScrolling = true;
        // The handler is bound to the calling thread's looper, so the scroll runs only after the
        // current message finishes, for example after pending layout work.
        Handler handler = new Handler();
        handler.post(()-> scrollToPositionFromTopDeferred(position, offset, duration));
    }

    /**
     * Calls the ListView implementation directly, so the override above does not run again.
     */
    private void scrollToPositionFromTopDeferred(int position, int offset, int duration) {
        super.smoothScrollToPositionFromTop(position, offset, duration);
    }

    /**
     * Maps an adapter position to a child index by subtracting the first visible position. For
     * example, with first visible 10, position 12 gives child 2. A position outside the visible
     * range returns null.
     */
    public View getViewAtPosition(int position) {
        int firstPositionToCheck = getFirstVisiblePosition();
        int lastPositionToCheck = getLastVisiblePosition();
        if (position < firstPositionToCheck || position > lastPositionToCheck) {
            return null;
        } else {
            return getChildAt(position - firstPositionToCheck);
        }
    }


    public interface OnInterceptListener {
        void onIntercept(MotionEvent event);
    }


}
