/*
 * Declares two hooks over a FastAdapter that both receive an n item: b() returns a holder for a
 * parent and view type, and a() returns one given an existing holder.
 */
package com.mikepenz.fastadapter.listeners;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.n;

public interface h_2<Item extends IItem<? extends RecyclerView.ViewHolder>> {
    RecyclerView.ViewHolder b(FastAdapter<Item> fastAdapter, ViewGroup parent, int viewType, n<?> item);
    RecyclerView.ViewHolder a(FastAdapter<Item> fastAdapter, RecyclerView.ViewHolder holder, n<?> item);
}
