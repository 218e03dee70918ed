/*
 * Shows one page's flat list of search rows in a RecyclerView, choosing a holder by the item's
 * class: titles are type 0, more rows type 3, the tip type 4 and everything else type 1. Click
 * handlers are attached when holders are created. They read the holder's current adapter position
 * and pass the item there to OnItemClickListener2; title and tip rows get no click handling. The
 * items list is the caller's own list, so changes show once the adapter is notified. action and
 * selectable are read only when list-item views are built, while keyword is read at every bind.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.SearchMoreView;
import com.selnotro.atwork.component.SearchTipView;
import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.search.component.SearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchMoreTipItem;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

import java.util.List;

public class SearchResultRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShowListItem> items;
    private OnItemClickListener2 clickListener;
    private SearchAction action = SearchAction.DEFAULT;
    private String keyword;

    // 是否拥有选择功能
    private boolean selectable;


    public SearchResultRecyclerAdapter(Context context, List<ShowListItem> items, boolean selectable) {
        super();

        this.context = context;
        this.items = items;
        this.selectable = selectable;
    }


    /**
     * The position is read at click time rather than fixed at creation, so a recycled holder
     * reports the row it currently shows.
     */
    private void onMoreClick(MoreViewHolder moreHolder, View view) {
        if (this.clickListener != null) {
            int position = moreHolder.getAdapterPosition();
            this.clickListener.onItemClick(position, this.items.get(position));
        }
    }

    private void onListItemClick(ListItemViewHolder listItemViewHolder, View v) {
        if (this.clickListener != null) {
            int position = listItemViewHolder.getAdapterPosition();
            this.clickListener.onItemClick(position, this.items.get(position));
        }
    }

    public void setAction(SearchAction action) {
        this.action = action;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The returned values must match the branches in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        ShowListItem showListItem = this.items.get(position);

        int itemViewType;
        if (showListItem instanceof SearchTextTitleItem) {
            itemViewType = 0;

        } else if (showListItem instanceof SearchMoreItem) {
            itemViewType = 3;

        }  else if (showListItem instanceof SearchMoreTipItem) {
            itemViewType = 4;

        } else {
            itemViewType = 1;
        }

        return itemViewType;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        ShowListItem showItem = this.items.get(position);
        if (viewType == 0) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            SearchTextTitleItem titleItem = (SearchTextTitleItem) showItem;

            titleViewHolder.titleView.setTitle(showItem.getTitle());
            if (titleItem.center) {
                titleViewHolder.titleView.centerTitle();
                titleViewHolder.titleView.clearBackground();

            } else {
                titleViewHolder.titleView.uncenterTitle();
                titleViewHolder.titleView.clearBackground();
            }

        } else if (3 == viewType) {
            SearchMoreItem searchMoreItem = (SearchMoreItem) showItem;

            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            moreViewHolder.moreView.setTitle(searchMoreItem.getTitle());

        } else if (4 == viewType) {
            SearchMoreTipItem searchMoreTipItem = (SearchMoreTipItem) showItem;

            TipViewHolder tipViewHolder = (TipViewHolder) holder;
        } else {
            ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;

            // The divider line is hidden when the next row is a more row or a title, which is the
            // last row of a section. The final row of the whole list keeps it. For example,
            // [title, A, B, more] shows the line under A and hides it under B.
            int nextPosition = position + 1;
            if (nextPosition < getItemCount()) {
                ShowListItem nextItem = this.items.get(nextPosition);
                if (nextItem instanceof SearchMoreItem || nextItem instanceof SearchTextTitleItem) {
                    listItemViewHolder.listItemView.setLineChatIconHidden(true);

                } else {
                    listItemViewHolder.listItemView.setLineChatIconHidden(false);
                }

            } else {
                listItemViewHolder.listItemView.setLineChatIconHidden(false);
            }

            listItemViewHolder.listItemView.setItemWithKeyword(showItem, keyword);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {   //title
            TitleItemView titleItemView = new TitleItemView(context);
            viewHolder = new TitleViewHolder(titleItemView);

        } else if (3 == viewType) {   //more
            SearchMoreView searchMoreView = new SearchMoreView(context);

            final MoreViewHolder moreViewHolder = new MoreViewHolder(searchMoreView);

            searchMoreView.setOnClickListener(view -> onMoreClick(moreViewHolder, view));

            viewHolder = moreViewHolder;

        } else if (4 == viewType) {
            SearchTipView searchTipView = new SearchTipView(context);

            viewHolder = new TipViewHolder(searchTipView);

        } else {   //list_item
            // action and selectable are fixed into the view here, so changing them later does not
            // affect views already created.
            SearchListItemView listItemView = new SearchListItemView(context, action, selectable);
            final ListItemViewHolder listItemViewHolder = new ListItemViewHolder(listItemView);

            listItemView.setOnClickListener(v -> onListItemClick(listItemViewHolder, v));

            viewHolder = listItemViewHolder;
        }

        return viewHolder;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each holder casts its itemView, so it must be given the view class that onCreateViewHolder
     * builds for that type.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleItemView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TitleItemView) itemView;
        }
    }

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public SearchListItemView listItemView;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            listItemView = (SearchListItemView) itemView;
        }
    }


    /**
     * Called with the adapter position and the item at that position, for more rows and list rows.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, ShowListItem showItem);
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {

        public SearchMoreView moreView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);

            moreView = (SearchMoreView) itemView;
        }
    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {

        public SearchTipView tipView;

        public TipViewHolder(@NonNull View itemView) {
            super(itemView);

            tipView = (SearchTipView) itemView;
        }
    }
}
