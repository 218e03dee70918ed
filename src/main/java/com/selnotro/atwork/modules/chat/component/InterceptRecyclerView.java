/*
 * Extends RecyclerView so an optional listener sees every event reaching onInterceptTouchEvent
 * before RecyclerView decides on interception. The listener cannot consume or redirect events
 * because the return value always comes from RecyclerView. smoothScrolling is a public flag for
 * callers and is only initialized here.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InterceptRecyclerView extends RecyclerView {

    public boolean smoothScrolling = false;

    private OnInterceptListener interceptListener;

    public InterceptRecyclerView(Context context) {
        super(context);
    }

    public InterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener, events pass straight to RecyclerView.
        if (null != interceptListener) {
            interceptListener.onIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.interceptListener = onInterceptListener;
    }

    public interface OnInterceptListener {
        void onIntercept(MotionEvent event);
    }

}
