package com.velbevan.cordova.holder.adapter.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.velbevan.cordova.holder.a.a.c;

/** BaseRecyclerViewAdapterHelper's view holder under another name of the app's fork (not served): the fork's c. */
public class ItemHolder extends c {
    public ItemHolder(@NonNull View view) {
        super(view);
    }
}
