/*
 * Turns single taps on a RecyclerView into item clicks without consuming any touch. Every
 * intercepted event goes to a GestureDetector built on first use. On a single tap up, the listener
 * finds the row under the finger. The subclass is told only when three things hold: the adapter is
 * a BaseQuickAdapter, the row's holder is a BaseViewHolder, and its realPosition lies inside the
 * adapter's data list.
 */
package com.selnotro.atwork.component.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;

/**
 * A tap on an item row of a RecyclerView showing a BaseQuickAdapter, added with
 * addOnItemTouchListener: onSimpleItemClick hears the adapter, the row and the item's position in
 * the adapter's list. Taps on header and footer rows are not told.
 */
public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        // The detector is built lazily because its context comes from the RecyclerView passed with
        // the first event.
        if (null == detector) {
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (null == child || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseViewHolder) {
                        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                        int position = ((BaseViewHolder) holder).realPosition;
                        // With 3 items, a holder whose realPosition is 3, or is NO_POSITION, is
                        // not reported.
                        if (RecyclerView.NO_POSITION != position && position < adapter.getData().size()) {
                            onSimpleItemClick(adapter, child, position);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        detector.onTouchEvent(event);
        // This always returns false, so rows and scrolling still get every event and the detector
        // only watches.
        return false;
    }
}
