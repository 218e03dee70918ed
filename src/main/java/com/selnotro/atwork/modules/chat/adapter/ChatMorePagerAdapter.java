/*
 * Lays the "more" action panel out as swipeable pages for a ViewPager. Each page inflates a
 * RecyclerView with a 4-column grid backed by its own ChatMoreGridAdapter over that page's item
 * list. The listener, edit mode and top offset are copied into each grid adapter when its page is
 * created. Later edit-mode changes are pushed to every grid adapter created so far.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.model.ChatMoreItem;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMorePagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Each instantiateItem call appends the grid adapter it creates, and refreshAdapters walks
     * this list.
     */
    private List<ChatMoreGridAdapter> adapters = new ArrayList<>();
    private List<List<ChatMoreItem>> pages;
    private boolean editMode;
    private ChatMoreView.ChatMoreActionListener actionListener;
    private int topOffset;

    public ChatMorePagerAdapter(Context context, List<List<ChatMoreItem>> pages) {
        this.context = context;
        this.pages = pages;
    }

    public void refreshAdapters() {
        for(ChatMoreGridAdapter adapter : adapters) {
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        refreshAdapters();
    }

    /**
     * This only reaches pages created after the call, so it must be set before the pager builds
     * its pages.
     */
    public void setActionListener(ChatMoreView.ChatMoreActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Like the listener, this is copied only into grid adapters created afterwards.
     */
    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a page is matched by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_pager_chat_more, null);
        // A view inflated with a null parent has no parent yet, so it is added to the container
        // here.
        if (view.getParent() == null) {
            container.addView(view);
        }


        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_item_pager_chat_more);
        // Type 0 is the only view type the grid adapter uses. Eight pooled views is enough for two
        // rows of four.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 8);

        // Four columns. The grid adapter's margin calculation assumes the page holds two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);

        recyclerView.setLayoutManager(layoutManager);

        ChatMoreGridAdapter adapter = new ChatMoreGridAdapter(context, pages.get(position));
        adapter.setActionListener(actionListener);
        adapter.setEditMode(editMode);
        adapter.setTopOffset(topOffset);
        recyclerView.setAdapter(adapter);

        this.adapters.add(adapter);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added. The grid adapter stays in adapters.
        container.removeView((View) object);
    }
}
