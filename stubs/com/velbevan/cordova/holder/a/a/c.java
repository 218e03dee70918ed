package com.velbevan.cordova.holder.a.a;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * BaseRecyclerViewAdapterHelper's view holder under the shortened name of the app's fork of the
 * library (not served): the served library's BaseViewHolder, whose setters the callers use, plus
 * the fork's child click (d).
 */
public class c extends BaseViewHolder {
    a<?, ?> adapter;

    public c(@NonNull View view) {
        super(view);
    }

    /** A click on each of these child views goes to the adapter's child click listener. */
    public c d(int... viewIds) {
        for (int id : viewIds) {
            getView(id).setOnClickListener(v -> {
                if (adapter != null) {
                    adapter.onChildClick(v, getBindingAdapterPosition());
                }
            });
        }
        return this;
    }
}
