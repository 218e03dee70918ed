/*
 * Feeds a RecyclerView with discussions, building each row as a DiscussionListItemView that is put
 * in SELECT mode before it is filled. A tap resolves the row's adapter position at click time and
 * passes that discussion to the SelectCallback, if one is set. The list is replaced through
 * setDiscussions or emptied through clearDiscussions, and each triggers a full data-set refresh.
 */
package com.selnotro.atwork.modules.discussion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.discussion.component.DiscussionListItemView;
import com.selnotro.atwork.modules.discussion.fragment.DiscussionSearchFragment;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussionRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Starts empty, so getItemCount returns 0 before any setDiscussions call; after that it is the
     * caller's own list, not a copy, so clearDiscussions empties that list too.
     */
    private List<Discussion> discussions = new ArrayList<>();
    private DiscussionSearchFragment.SelectCallback listener;

    public DiscussionRecyclerAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return discussions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscussionViewHolder discussionViewHolder = (DiscussionViewHolder) holder;
        Discussion discussion = discussions.get(position);
        // The mode is reapplied on every bind because refreshView reads it to choose between the
        // select icon and the arrow.
        discussionViewHolder.itemView.setSelectMode(UserSelectActivity.SelectMode.SELECT);
        discussionViewHolder.itemView.refreshView(discussion);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view = new DiscussionListItemView(context);
        DiscussionViewHolder viewHolder= new DiscussionViewHolder(view);
        // The listener is attached once per created view; the position is looked up only on click
        // because the holder may have been rebound since.
        view.setOnClickListener(v -> onItemClick(viewHolder, v));

        return viewHolder;
    }

    private void onItemClick(DiscussionViewHolder viewHolder, View v) {

        if (listener == null) {
            return;
        }
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION occurs when the row is being removed or the data changed before the next
        // layout, so the click is dropped instead of indexing the list.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onDiscussionSelected(discussions.get(position));
    }

    public static class DiscussionViewHolder extends RecyclerView.ViewHolder {
        public DiscussionListItemView itemView;

        public DiscussionViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DiscussionListItemView) itemView;
        }
    }

    public void clearDiscussions() {
        discussions.clear();
        notifyDataSetChanged();
    }

    public void setDiscussions(List<Discussion> discussions) {
        this.discussions = discussions;
        notifyDataSetChanged();
    }

    public void setListener(DiscussionSearchFragment.SelectCallback listener) {
        this.listener = listener;
    }
}
