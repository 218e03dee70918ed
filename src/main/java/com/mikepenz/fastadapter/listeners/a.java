/*
 * Subclasses supply the abstract c. onBind and onBindMany add no logic of their own: they pass
 * this hook and the holder to EventHook.DefaultImpls, so their results come entirely from those
 * defaults.
 */
package com.mikepenz.fastadapter.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

/**
 * Event hook whose callback receives the view, its position, the adapter and the item.
 */
public abstract class a<Item extends IItem<? extends RecyclerView.ViewHolder>> implements EventHook<Item> {
    /**
     * Each concrete hook must implement c, and nothing in this class calls it.
     */
    public abstract void c(View v, int position, FastAdapter<Item> fa, Item item);

    @Override public View onBind(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBind(this, holder);
    }

    @Override public List<View> onBindMany(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBindMany(this, holder);
    }
}
