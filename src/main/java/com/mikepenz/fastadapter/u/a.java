/*
 * Returns a T for a given FastAdapter through a(), and exposes the Class object of T through b().
 */
package com.mikepenz.fastadapter.u;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.d;

public interface a<T extends d<? extends IItem<? extends RecyclerView.ViewHolder>>> {

    T a(FastAdapter<? extends IItem<? extends RecyclerView.ViewHolder>> fastAdapter);

    Class<T> b();
}
