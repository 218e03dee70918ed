package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a BaseRecyclerAdapter. */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    /** The position in the adapter's items (the header rows not counted) the row was last bound to. */
    public int realPosition = RecyclerView.NO_POSITION;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
