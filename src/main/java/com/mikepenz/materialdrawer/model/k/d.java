package com.mikepenz.materialdrawer.model.k;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.j_2;
import com.mikepenz.fastadapter.n;

/**
 * The base interface of a drawer item.
 */
public interface d<VH extends RecyclerView.ViewHolder> extends IItem<VH>, n<VH>, com.mikepenz.fastadapter.g_2<VH>, j_2, i_2 {
    @Override
    long a();

    int k();

    /**
     * Creates the view of this item
     *
     * @param ctx The android context
     * @return The view
     */
    View p(Context ctx, ViewGroup parent);

    @Override
    void b(boolean selected);

    @Override
    boolean c();

    /**
     * @return true if this item is enabled
     */
    @Override
    boolean isEnabled();

    /**
     * mark the item as enabled or disabled
     *
     * @param enabled
     */
    void setEnabled(boolean enabled);
}
