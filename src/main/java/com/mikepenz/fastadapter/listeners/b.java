/*
 * Subclasses supply the abstract c, which receives the view and its holder. Both binding methods
 * forward this hook and the holder to EventHook.DefaultImpls, so they behave exactly like the
 * interface defaults.
 */
package com.mikepenz.fastadapter.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;

import java.util.List;

/**
 * Event hook whose callback receives the view and its view holder.
 */
public abstract class b<Item extends IItem<? extends RecyclerView.ViewHolder>> implements EventHook<Item> {
    /**
     * Unlike the other hooks here, c gets the view holder rather than a position, adapter and
     * item.
     */
    public abstract void c(View v, RecyclerView.ViewHolder holder);

    @Override public View onBind(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBind(this, holder);
    }

    @Override public List<View> onBindMany(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBindMany(this, holder);
    }
}
