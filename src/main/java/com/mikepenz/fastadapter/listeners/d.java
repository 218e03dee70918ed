package com.mikepenz.fastadapter.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;

import java.util.List;

/**
 * Callback receiving a constraint with its resulting items, and a reset notification.
 */
public interface d<Item extends IItem<? extends RecyclerView.ViewHolder>> {
    /**
     * resultItems is read-only through its wildcard type: nothing but null can be added.
     */
    void a(CharSequence constraint, List<? extends Item> resultItems);

    void b();
}
