/*
 * Feeds a list of strings to an AdapterView, one item_list row per string, with the text placed in
 * its tv view.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolin.cloundlink.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, which is the pattern
        // the lint suppression covers.
        View view = View.inflate(context, R.layout.item_list, null);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(items.get(position));

        return view;

    }

}
