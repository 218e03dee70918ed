/*
 * A ListView adapter showing one ApplyingItemView per ApplyingItem. It reuses a recycled view when
 * one is passed in and refreshes it with the row's item. The list is kept by reference, so the
 * owner changes it and then calls notifyDataSetChanged.
 */
package com.selnotro.atwork.organization.applying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.manager.model.ApplyingItem;
import com.selnotro.atwork.modules.organization.component.ApplyingItemView;

import java.util.List;

public class ApplyingAdapter extends BaseAdapter {

    public Context context;
    public List<ApplyingItem> items;

    public ApplyingAdapter(Context context, List<ApplyingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ApplyingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ApplyingItem item = getItem(position);

        if (null == view) {
            view = new ApplyingItemView(context);
        }

        ApplyingItemView itemView = (ApplyingItemView) view;
        itemView.refreshView(item);
        return view;
    }
}
