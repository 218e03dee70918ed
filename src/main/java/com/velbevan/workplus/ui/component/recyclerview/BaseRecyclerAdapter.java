package com.velbevan.workplus.ui.component.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.item.HeaderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with an optional header row and paging: a subclass
 * makes its rows in onCreateDefViewHolder and fills one for its item in convert. Positions given
 * to the item listeners are item positions (the header not counted). With a load-more listener
 * set, scrolling to the last row asks for the next page until loadMoreEnd says there is none.
 */
public abstract class BaseRecyclerAdapter<T, K extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_HEADER_VIEW_BASE = -1000;

    protected Context mContext;
    protected List<T> mData;
    private HeaderItem header;
    private final List<View> headerViews = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    /** Asked for the next page when the list is scrolled to its end. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseRecyclerAdapter(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K holder, T item);

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows this list from now on; a page being loaded counts as done. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
        notifyDataSetChanged();
    }

    /** A view shown above the items (after the header item), in the order added. */
    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return (header == null ? 0 : 1) + headerViews.size();
    }

    /** Asks the listener for more pages as the recycler view is scrolled to its last row. */
    public void setLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (dy > 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getItemCount() - 1) {
                    requestLoadMore();
                }
            }
        });
    }

    private void requestLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || loading) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMoreRequested();
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
    }

    /** Paging is on again: the next scroll to the end asks for a page. */
    public void loadMoreShow() {
        loadMoreEnabled = true;
        loading = false;
    }

    /** The page asked for has come. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** The page asked for failed; the next scroll to the end asks again. */
    public void loadMoreFail() {
        loading = false;
    }

    /** There are no more pages. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnabled = false;
    }

    @Override
    public int getItemViewType(int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        int viewIndex = position - (header == null ? 0 : 1);
        return viewIndex < headerViews.size() ? TYPE_HEADER_VIEW_BASE - viewIndex : 0;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_HEADER) {
            return new BaseRecyclerViewHolder(header.createView(mContext));
        }
        if (viewType <= TYPE_HEADER_VIEW_BASE) {
            View view = headerViews.get(TYPE_HEADER_VIEW_BASE - viewType);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new BaseRecyclerViewHolder(view);
        }
        K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition() - headerCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, view, position);
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            int position = holder.getAdapterPosition() - headerCount();
            return onItemLongClickListener != null && position >= 0
                    && onItemLongClickListener.onItemLongClick(this, view, position);
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        if (position < headerCount()) {
            return;
        }
        holder.realPosition = position - headerCount();
        convert((K) holder, mData.get(holder.realPosition));
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size();
    }
}
