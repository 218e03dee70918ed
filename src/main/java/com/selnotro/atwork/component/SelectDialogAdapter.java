/*
 * Adapts a list of strings to a list view, with each row being a SelectDialogListItem that shows
 * one string.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SelectDialogAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mItems;

    public SelectDialogAdapter(Context context, ArrayList<String> items) {
        mContext = context;
        // The caller's list is stored by reference rather than copied, so later changes to it show
        // once the view refreshes.
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled view is cast to SelectDialogListItem, which holds because this adapter only
        // ever creates that type.
        if ( null == v ){
            v = new SelectDialogListItem(mContext);
        }

        ((SelectDialogListItem) v).setItem(mItems.get(position));


        return v;
    }

}
