/*
 * Subclasses supply the abstract c. onBind and onBindMany only forward this hook and the holder to
 * EventHook.DefaultImpls, so their results come entirely from those defaults.
 */
package com.mikepenz.fastadapter.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

import java.util.List;

/**
 * Event hook whose callback reports whether the event was consumed.
 */
public abstract class e_2<Item extends IItem<? extends RecyclerView.ViewHolder>> implements EventHook<Item> {
    /**
     * Whatever invokes the hook receives the boolean result of c; this class neither calls c nor
     * reads its result.
     */
    public abstract boolean c(View v, int position, FastAdapter<Item> fa, Item item);

    @Override public View onBind(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBind(this, holder);
    }

    @Override public List<View> onBindMany(RecyclerView.ViewHolder holder) {
        return EventHook.DefaultImpls.onBindMany(this, holder);
    }
}
