package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

/** A BaseRecyclerAdapter row made around one item view. */
public class BaseViewHolder extends BaseRecyclerViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
