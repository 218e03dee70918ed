/*
 * Lays out every view of a ListAdapter, side by side, in one LinearLayout inside a horizontal
 * scroll view. Setting an adapter registers a DataSetObserver on it, and every change or
 * invalidation rebuilds the whole row from getView. Each child gets a click handler that reports
 * its position through an AdapterView.OnItemClickListener.
 */
package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways (the chosen contacts' heads). It redraws when
 * the adapter's data changes, and tells a tap with the view's position (the parent is null).
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The only direct child, since a HorizontalScrollView holds just one; all adapter views go
     * into it.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both callbacks rebuild the whole row, so notifyDataSetChanged on the adapter is enough to
     * redraw it.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen so it can scroll; MATCH_PARENT
        // height fills the strip.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer rebuild this row.
        if (null != this.adapter) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (null != adapter) {
            adapter.registerDataSetObserver(observer);
        }
        // Builds at once, and with a null adapter this only empties the row.
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Scrolls to the last view (the one just added). */
    public void setLastSection() {
        // Posted so the scroll runs after the next layout pass, once the newest child has a width;
        // scrolling at once could stop short of it.
        post(() -> fullScroll(View.FOCUS_RIGHT));
    }

    /**
     * Removes every child and asks the adapter again for each position, with no recycling, so the
     * cost grows with the count on every change.
     */
    private void rebuild() {
        row.removeAllViews();
        if (null == adapter) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // The null convertView makes the adapter build a new view for each position.
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(v -> {
                if (null != onItemClickListener) {
                    // The listener is read at click time, so one set after setAdapter still gets
                    // taps. The parent argument is null, so handlers must not use it.
                    onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}
