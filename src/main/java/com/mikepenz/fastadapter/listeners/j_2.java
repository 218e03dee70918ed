/*
 * Subclasses supply the abstract c, which receives the raw MotionEvent along with the view,
 * position, adapter and item. Both binding methods forward this hook and the holder to
 * EventHook.DefaultImpls, unchanged.
 */
package com.mikepenz.fastadapter.listeners;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

/**
 * Event hook whose callback receives motion events.
 */
public abstract class j_2<Item extends IItem<? extends RecyclerView.ViewHolder>> implements EventHook<Item> {
    /**
     * c returns a boolean result to its caller; this class never calls c itself.
     */
    public abstract boolean c(View v, MotionEvent event, int position, FastAdapter<Item> fa, Item item);

    @Override public View onBind(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBind(this, holder);
    }

    @Override public List<View> onBindMany(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBindMany(this, holder);
    }
}
