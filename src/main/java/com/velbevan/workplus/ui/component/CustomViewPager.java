/*
 * ViewPager whose swiping can be switched off. While scrollEnabled is false, both touch hooks
 * return false without reaching ViewPager, so it neither intercepts children's touches nor pages.
 */
package com.velbevan.workplus.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is disabled ViewPager never sees the event and
        // builds no drag state from it.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
