/*
 * Declares five callbacks, each given a view holder and a position. Only a() also receives a
 * payload list, and only b() returns a boolean.
 */
package com.mikepenz.fastadapter.listeners;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Callbacks for view holder events at a given position.
 */
public interface f_2 {
    void a(RecyclerView.ViewHolder viewHolder, int position, List<? extends Object> payloads);
    boolean b(RecyclerView.ViewHolder viewHolder, int position);
    void c(RecyclerView.ViewHolder viewHolder, int position);
    void d(RecyclerView.ViewHolder viewHolder, int position);
    void e(RecyclerView.ViewHolder viewHolder, int position);
}
