package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a BaseRecyclerAdapter. */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
