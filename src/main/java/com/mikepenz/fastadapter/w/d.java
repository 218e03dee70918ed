package com.mikepenz.fastadapter.w;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.c;

/**
 * The adapter is typed c<Item>, so it matches the item's own type.
 */
public interface d<Item extends IItem<? extends RecyclerView.ViewHolder>> {
    /**
     * @return true if the item at the given positions is accepted
     */
    boolean a(c<Item> adapter, int adapterPosition, Item item, int position);
}
