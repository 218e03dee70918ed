package com.velbevan.cordova.holder.adapter.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's quick adapter under the name of the app's fork (not served), with the older
 * API's mContext: hands on to the served BaseQuickAdapter.
 */
public abstract class ItemClickCallback<T, K extends ItemHolder> extends BaseQuickAdapter<T, K> {
    protected Context mContext;

    public ItemClickCallback(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }
}
