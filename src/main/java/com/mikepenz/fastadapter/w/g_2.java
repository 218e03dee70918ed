package com.mikepenz.fastadapter.w;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.m_2;

public abstract class g_2<Item extends IItem<? extends RecyclerView.ViewHolder>> implements m_2<Item> {

    /**
     * Starts true: new instances are active.
     */
    private boolean b_3 = true;

    private FastAdapter<Item> a;

    public boolean i() {
        return b_3;
    }

    /**
     * @return the adapter, or null while inactive
     */
    public final FastAdapter<Item> j() {
        // Uses i(), so a subclass overriding i() controls this too.
        if (i()) {
            return a;
        }

        return null;
    }

    public final void k(FastAdapter<Item> fastAdapter) {
        this.a = fastAdapter;
    }

    /**
     * set the active state
     *
     * @param active true if it is active, false else
     */
    @Override
    public void setActive(boolean active) {
        // The adapter is kept while inactive and is returned again once reactivated.
        this.b_3 = active;
    }
}
