package com.selnotro.atwork.component.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, between any header and footer views. A subclass
 * makes its rows in onCreateDefViewHolder (or gives a layout, -1 for none) and fills a row for its
 * item in convert; a row's realPosition is its item's position in the list. Rows (header and footer
 * rows too) are made as the subclass's holder class K when it has a (View) constructor. The list is the caller's own:
 * a change to it shows after notifyDataSetChanged.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected Context mContext;
    protected final List<T> mData;
    protected final int mLayoutResId;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private static final int TYPE_HEADER_BASE = -1000;
    private static final int TYPE_FOOTER_BASE = -2000;
    private OnItemClickListener onItemClickListener;

    /** A tap on an item's row; position is the item's position in the list. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnItemLongClickListener onItemLongClickListener;

    /** A long press on an item's row; true when it was handled. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public BaseQuickAdapter(List<T> data) {
        this(-1, data);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** The row of the adapter's layout; a subclass without a layout makes its own rows. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return createViewHolder(view);
    }

    /** A holder of the subclass's holder class K for the view; a plain BaseViewHolder when K can't be made. */
    @SuppressWarnings("unchecked")
    protected K createViewHolder(View view) {
        for (Class<?> type = getClass(); null != type && BaseQuickAdapter.class != type; type = type.getSuperclass()) {
            Type generic = type.getGenericSuperclass();
            if (generic instanceof ParameterizedType && BaseQuickAdapter.class == ((ParameterizedType) generic).getRawType()) {
                Type holderType = ((ParameterizedType) generic).getActualTypeArguments()[1];
                if (holderType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) holderType)) {
                    try {
                        java.lang.reflect.Constructor<?> constructor = ((Class<?>) holderType).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (K) constructor.newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        break;
                    }
                }
                break;
            }
        }
        return (K) new BaseViewHolder(view);
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER_BASE - position;
        }
        int footer = position - headerViews.size() - mData.size();
        return 0 <= footer ? TYPE_FOOTER_BASE - footer : getDefItemViewType(position - headerViews.size());
    }

    /** The view type of the data row at this position of the data; a subclass with several kinds of rows tells them apart. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The data item at this position of the data, or null past its end. */
    public T getItem(int position) {
        return 0 <= position && position < mData.size() ? mData.get(position) : null;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType <= TYPE_FOOTER_BASE) {
            return createViewHolder(fullWidth(footerViews.get(TYPE_FOOTER_BASE - viewType)));
        }
        if (viewType <= TYPE_HEADER_BASE) {
            return createViewHolder(fullWidth(headerViews.get(TYPE_HEADER_BASE - viewType)));
        }
        K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(view -> {
            if (null != onItemClickListener && RecyclerView.NO_POSITION != holder.realPosition) {
                onItemClickListener.onItemClick(this, view, holder.realPosition);
            }
        });
        holder.itemView.setOnLongClickListener(view -> null != onItemLongClickListener && RecyclerView.NO_POSITION != holder.realPosition
                && onItemLongClickListener.onItemLongClick(this, view, holder.realPosition));
        return holder;
    }

    /** A header or footer row spans the list (one inflated with no parent has no width of its own). */
    private static View fullWidth(View view) {
        if (null == view.getLayoutParams()) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (position < headerViews.size() || position >= headerViews.size() + mData.size()) {
            return;
        }
        holder.realPosition = position - headerViews.size();
        convert(holder, mData.get(holder.realPosition));
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + mData.size() + footerViews.size();
    }

    /** The list shows these items now (the caller's list itself may be passed). */
    public void setNewData(List<T> data) {
        if (data != mData) {
            mData.clear();
            if (null != data) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public List<T> getData() {
        return mData;
    }

    /** Asked for the next page of items. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreList;
    private boolean loadMoreEnabled;
    private boolean loadingMore;

    /**
     * Asks the listener for more once the list is scrolled to its end, once until the load is
     * answered (loadMoreComplete, loadMoreFail, loadMoreEnd); a list with no items asks nothing.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreList = recyclerView;
        loadMoreEnabled = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (loadMoreEnabled && !loadingMore && !mData.isEmpty() && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable && null != loadMoreListener;
        loadingMore = false;
    }

    /** The page came; the next end of the list asks again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** The page could not be had; the next end of the list asks again. */
    public void loadMoreFail() {
        loadingMore = false;
    }

    /** There is no more: nothing is asked again until load-more is enabled again. */
    public void loadMoreEnd(boolean gone) {
        loadingMore = false;
        loadMoreEnabled = false;
    }

    /** Once laid out, a list whose items don't fill it (nothing to scroll) asks for no more. */
    public void disableLoadMoreIfNotFullPage() {
        if (null == loadMoreList) {
            return;
        }
        loadMoreList.post(() -> {
            if (!loadMoreList.canScrollVertically(1) && !loadMoreList.canScrollVertically(-1)) {
                setEnableLoadMore(false);
            }
        });
    }
}
