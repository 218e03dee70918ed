/*
 * Turns the items list of a BeeWorks layout config into list rows. Each recycled row view is
 * reused and rebound to the item at its position, along with the adapter's tag.
 */
package com.selnotro.atwork.tab.nativeTab.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksItem;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;

class ListNativeItemAdapter extends BaseAdapter {

    private Context context;
    private BeeWorksLayoutConfig data;
    private String tag;

    public ListNativeItemAdapter(String tag, Context context, BeeWorksLayoutConfig data) {
        this.data = data;
        this.context = context;
        this.tag = tag;

    }

    @Override
    public BeeWorksItem getItem(int i) {
        return data.items.get(i);
    }

    @Override
    public int getCount() {
        return data.items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BeeWorksItem menuData = getItem(i);

        ListNativeItemView itemView;
        // A recycled view is cast to a row this adapter created. Passing the row's own notice view
        // lets bind hide a notice left over from a different item.
        if (view == null) {
            itemView = new ListNativeItemView(context);
        } else {
            itemView = (ListNativeItemView) view;
        }

        itemView.bind(tag, menuData, itemView.noticeView);

        return itemView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
