package com.velbevan.cordova.holder.adapter.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's adapter as the app's fork (not served) names it in its click listeners: the
 * served library's BaseQuickAdapter, which the fork's quick adapters extend.
 */
public abstract class BaseListAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseListAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
