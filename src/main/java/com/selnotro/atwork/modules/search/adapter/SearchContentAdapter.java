/*
 * Feeds a RecyclerView with search content categories, one row per entry, each showing the label
 * that SearchContentHelper gives it. The constructor, updateContents and clear all replace the
 * backing array and call notifyDataSetChanged, so rows are rebuilt from the current array.
 * SEARCH_ALL is filtered out whenever contents are set. Each row's divider is sized when the row
 * is created and hidden on the final row only.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.feature.search.util.SearchContentHelper;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchContentAdapter extends RecyclerView.Adapter {

    /**
     * A filtered copy of the caller's array with SEARCH_ALL removed; its length is the item count.
     */
    private SearchContent[] contents;
    private Context context;
    private final LayoutInflater inflater;


    public SearchContentAdapter(Context context, SearchContent[] contents) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        updateContents(contents);
    }

    public void clear() {
        contents = new SearchContent[0];
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contents.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchContentViewHolder viewHolder = (SearchContentViewHolder) holder;

        SearchContent content = contents[position];
        viewHolder.titleView.setText(SearchContentHelper.getContentLabel(content));

        // True only for the final position. With 4 entries, position 3 gives 4 % 4 == 0, while
        // positions 0 to 2 leave a remainder. Binding never runs at length zero because
        // getItemCount then returns zero.
        boolean isLast = (position + 1) % contents.length == 0;
        if (isLast) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_welcome_entry, parent, false);
        SearchContentViewHolder viewHolder = new SearchContentViewHolder(view);
        // The divider height is taken from the measured height of the title view, so it is set
        // once per holder here rather than on every bind.
        int dividerHeight = ViewUtil.measureHeight(viewHolder.titleView);
        viewHolder.dividerView.getLayoutParams().height = dividerHeight;
        return viewHolder;
    }

    public void updateContents(SearchContent[] contents) {
        // Arrays.asList is fixed-size, so the entries are copied into an ArrayList before remove.
        // Only the first SEARCH_ALL occurrence is dropped, and the caller's array stays unchanged.
        List<SearchContent> list = new ArrayList<>(Arrays.asList(contents));
        list.remove(SearchContent.SEARCH_ALL);
        this.contents = list.toArray(new SearchContent[0]);
        notifyDataSetChanged();
    }

    public static class SearchContentViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View dividerView;

        public SearchContentViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_welcome_entry);
            this.dividerView = view.findViewById(R.id.v_divider);
        }
    }
}
