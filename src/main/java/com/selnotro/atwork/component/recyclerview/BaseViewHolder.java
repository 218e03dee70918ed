package com.selnotro.atwork.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseQuickAdapter. realPosition is the data position the row was last bound to.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public int realPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** The position of the row's item in the adapter's list. */
    public int getRealPosition() {
        return realPosition;
    }
}
