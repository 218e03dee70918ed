/*
 * A RecyclerView adapter for a flat list of ShowListItem with three row kinds: titles, "more"
 * rows, and bing rows, which cover everything else. getItemViewType picks the kind from the item's
 * class, onCreateViewHolder builds the view for that kind and wires clicks for more and bing rows,
 * and onBindViewHolder fills it. Clicks go to the OnItemClickListener2 with the adapter position
 * and the item; title rows get no click handler. The list is kept by reference, so changes the
 * owner makes show after a notify call.
 */
package com.selnotro.atwork.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.SearchMoreView;
import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShowListItem> items;
    private boolean expandable;

    private static final int ITEM_TITLE = 0;
    private static final int ITEM_BING = 1;
    private static final int ITEM_MORE = 3;

    private String keyword;
    private OnItemClickListener2 itemClickListener;

    private SearchAction searchAction = SearchAction.DEFAULT;

    public SearchResultAdapter(Context context, List<ShowListItem> items, boolean expandable) {
        this.context = context;
        this.items = items;
        this.expandable = expandable;
    }

    public void setSearchAction(SearchAction searchAction) {
        this.searchAction = searchAction;
    }

    @Override
    public int getItemCount() {
        // Reads the list given to the constructor, which must not be null.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a SearchMoreItem gives ITEM_MORE (3). A BingWithContactSearch, or any other
        // class that is neither title nor more, gives ITEM_BING (1).
        ShowListItem item = items.get(position);

        if (item instanceof SearchTextTitleItem) {
            return ITEM_TITLE;

        } else if (item instanceof SearchMoreItem) {
            return ITEM_MORE;

        } else {
            return ITEM_BING;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item, so the casts below match the holder class that
        // onCreateViewHolder built for the same type.
        int itemViewType = getItemViewType(position);
        ShowListItem showListItem = items.get(position);

        if (ITEM_TITLE == itemViewType) {
            SearchTextTitleItem searchTextTitleItem = (SearchTextTitleItem) showListItem;

            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.titleView.setTitle(showListItem.getTitle());

            // Both branches clear the background; only the alignment of the title differs.
            if (searchTextTitleItem.center) {
                viewHolder.titleView.centerTitle();
                viewHolder.titleView.clearBackground();

            } else {
                viewHolder.titleView.uncenterTitle();
                viewHolder.titleView.clearBackground();
            }

        } else if (ITEM_MORE == itemViewType) {
            SearchMoreItem searchMoreItem = (SearchMoreItem) showListItem;
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            viewHolder.moreView.setTitle(searchMoreItem.getTitle());

        } else {
            BingViewHolder viewHolder = (BingViewHolder) holder;
            viewHolder.bingItemView.bind(showListItem, keyword, true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The click lambdas capture the holder rather than a position and read getAdapterPosition
        // when clicked, so a recycled row reports its current place in the list.
        RecyclerView.ViewHolder viewHolder = null;
        if (ITEM_TITLE == viewType) {
            TitleItemView itemView = new TitleItemView(context);
            viewHolder = new TitleViewHolder(itemView);

        } else if (ITEM_MORE == viewType) {
            RelativeLayout itemView = new SearchMoreView(context);
            MoreViewHolder pViewHolder = new MoreViewHolder(itemView);

            itemView.setOnClickListener((v) -> {
                onMoreClicked(pViewHolder, v);
            });

            viewHolder = pViewHolder;
        } else {
            RelativeLayout itemView = new BingSearchListItemView(context);
            BingViewHolder pViewHolder = new BingViewHolder(itemView);
            itemView.setOnClickListener((v) -> {
               onBingItemClicked(pViewHolder, v);
            });

            viewHolder = pViewHolder;
        }

        return viewHolder;
    }

    private void onMoreClicked(MoreViewHolder moreViewHolder, View v) {
        if (itemClickListener != null) {
            int position = moreViewHolder.getAdapterPosition();
            itemClickListener.onItemClick(position, items.get(position));
        }
    }

    private void onBingItemClicked(BingViewHolder bingViewHolder, View v) {
        if (itemClickListener != null) {
            int position = bingViewHolder.getAdapterPosition();
            itemClickListener.onItemClick(position, items.get(position));
        }
    }

    /**
     * The constructor casts itemView, so it must be given a TitleItemView; the other two holders
     * likewise need their matching views.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleItemView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TitleItemView) itemView;
        }
    }

    public static class BingViewHolder extends RecyclerView.ViewHolder {

        public BingSearchListItemView bingItemView;

        public BingViewHolder(View itemView) {
            super(itemView);
            this.bingItemView = (BingSearchListItemView) itemView;
        }


    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        public SearchMoreView moreView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreView = (SearchMoreView) itemView;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Without a listener, clicks on more and bing rows do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, ShowListItem item);
    }
}
