/*
 * A pager that filters touches before normal paging. It refuses whole gestures while
 * MeetingState's watchingFlag is false, lets an optional listener block leftward drags, and
 * refuses swipes toward a next page while the last page is showing.
 */
package com.talnolin.cloundlink.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;

public class CustomViewPager extends ViewPager {

    private float downX;
    private float lastX;
    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means this view receives none of the rest of that
                // gesture.
                if (!MeetingState.getInstance().watchingFlag){
                    return false;
                }
                downX = (int) ev.getX();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (rightScrollListener != null) {
                    // The listener gets the movement since lastX; when it agrees and the finger
                    // moved left, the move is dropped, and otherwise lastX advances.
                    if (rightScrollListener.canScrollRight(ev.getX() - lastX)) {
                        if (ev.getX() - lastX < 0) {
                            return false;
                        }
                        lastX = ev.getX();
                    }
                }
                // downX being above the current x means the finger moved left, toward a later
                // page; while the last page is showing, that move is dropped.
                if (downX - ev.getX() > 0 && getAdapter() != null && getCurrentItem() == getAdapter().getCount() -1) {
                    return false;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }




    public interface CanScrollRightListener {
        boolean canScrollRight(float scrollX);
    }

    private CanScrollRightListener rightScrollListener;
    public void setCanRightScrollListener(CanScrollRightListener listener) {
        rightScrollListener = listener;
    }


}
