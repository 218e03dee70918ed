package com.velbevan.cordova.holder.a.a;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's quick adapter under the shortened name that the app's fork of
 * the library uses (the fork is not served): hands on to the served library's BaseQuickAdapter,
 * whose convert is B here.
 */
public abstract class a<T, K extends c> extends BaseQuickAdapter<T, K> {

    public a(int layoutResId) {
        super(layoutResId);
    }

    public a(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected abstract void B(@NonNull K holder, T item);

    @Override
    protected void convert(@NonNull K holder, T item) {
        holder.adapter = this;
        B(holder, item);
    }

    void onChildClick(View view, int position) {
        setOnItemChildClick(view, position);
    }
}
