/*
 * Feeds a RecyclerView with entry items, each shown as an icon and a title, and passes the action
 * of a tapped entry to a single listener. setItems swaps in the whole list and redraws every row,
 * and a null list shows no rows. Row width depends on the stored entry count, which is read each
 * time a row view is created. Clicks look up the holder's current adapter position at tap time, so
 * a tap goes to the item the row shows now, not the one it showed when it was created.
 */
package com.selnotro.atwork.feature.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem;
import com.selnotro.atwork.oct.R;

import java.util.List;

public class MainFlowEntryAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * 构造方法
     */
    public MainFlowEntryAdapter(Activity activity) {
        // The inflater is built once from the activity and reused for every row this adapter
        // creates.
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    private final LayoutInflater inflater;
    private List<MainFlowEntryItem> items;
    private OnEntryClickListener onItemClickListener;

    /**
     * Keeps the caller's list reference as given. Null is allowed and gives zero rows; the full
     * notify redraws all rows, not just the changed ones.
     */
    public void setItems(List<MainFlowEntryItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnEntryClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnEntryClickListener {
        void onItemClick(MainFlowEntryAction entryAction);
    }

    private static class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public EntryViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_fab_item);
            title = (TextView) itemView.findViewById(R.id.tv_fab_item);
        }
    }

    @Override
    public int getItemCount() {
        // Null means no list has been set yet. Reporting zero rows keeps RecyclerView from ever
        // asking onBindViewHolder to read it.
        if (null == items) {
            return 0;
        }
        return items.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntryViewHolder viewHolder = (EntryViewHolder) holder;
        // RecyclerView only binds positions below getItemCount, so items is non-null and the index
        // is in range here.
        MainFlowEntryItem entryItem = items.get(position);
        viewHolder.title.setText(entryItem.title);
        viewHolder.icon.setImageResource(entryItem.iconRes);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_fab_main_bottom_item, parent, false);

        // With more than three entries, for example five, a row keeps the layout's own width and
        // gets 10dp of padding on the left and right. With three or fewer, each row is a quarter
        // of the screen wide, for example 270px on a 1080px screen.
        if (3 < PersonalShareInfo.getInstance().getMainFlowEntryCount(activity)) {
            int horizontalPadding = DensityUtil.dp2px(10F);
            view.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        } else {
            // Inflating with the parent and attachToRoot false gives the view layout params from
            // the parent, so this can change the width in place without a null check.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ScreenUtil.getScreenWidth(activity) / 4;

        }


        EntryViewHolder viewHolder = new EntryViewHolder(view);

        // One listener per created view captures the holder, so the position is resolved on each
        // click rather than fixed when the view is created.
        view.setOnClickListener(v -> onEntryViewClick(viewHolder, v));


        return viewHolder;
    }

    private void onEntryViewClick(EntryViewHolder holder, View view) {
        // NO_POSITION comes back while the item is being removed or a layout is pending; those
        // taps are ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || items == null) {
            return;
        }
        MainFlowEntryItem entryItem = items.get(position);
        // With no listener set, taps are dropped silently.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(entryItem.action);
        }
    }


}
