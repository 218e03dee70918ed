package com.velbevan.cordova.holder.adapter.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** BaseRecyclerViewAdapterHelper's view holder under the name of the app's fork (not served): the served one. */
public class ItemHolder extends BaseViewHolder {
    public ItemHolder(@NonNull View view) {
        super(view);
    }
}
