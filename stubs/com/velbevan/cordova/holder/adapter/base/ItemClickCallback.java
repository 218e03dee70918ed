package com.velbevan.cordova.holder.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.cordova.holder.a.a.a;

import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's quick adapter under another name of the app's fork (not served), with the older
 * API's mContext and setEmptyView(layout, list): the fork's a, whose subclasses here override convert.
 */
public abstract class ItemClickCallback<T, K extends ItemHolder> extends a<T, K> {
    protected Context mContext;

    public ItemClickCallback(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void B(@NonNull K holder, T item) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = getContext();
    }

    public void setEmptyView(int layoutResId, RecyclerView recyclerView) {
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }
}
