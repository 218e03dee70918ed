package com.velbevan.cordova.holder.a.a;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.cordova.holder.adapter.base.BaseListAdapter;

import java.util.Collection;
import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's quick adapter under the shortened name that the app's fork of
 * the library uses (the fork is not served): hands on to the served library's BaseQuickAdapter,
 * whose convert is B here. The older API's members that the fork keeps are here too: replaceData, and load-more (T or setOnLoadMoreListener: the listener
 * hears when the last row is bound while loading more is enabled; loadMoreComplete lets it hear
 * again, loadMoreEnd stops it).
 */
public abstract class a<T, K extends c> extends BaseListAdapter<T, K> {

    /** The older API's load-more listener. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public a(int layoutResId) {
        super(layoutResId, null);
    }

    public a(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected abstract void B(@NonNull K holder, T item);

    public void setNewData(List<T> data) {
        setNewInstance(data);
    }

    @Override
    protected void convert(@NonNull K holder, T item) {
        holder.adapter = this;
        B(holder, item);
    }

    void onChildClick(View view, int position) {
        setOnItemChildClick(view, position);
    }

    public void replaceData(Collection<? extends T> data) {
        setList(data);
    }

    public void T(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener, recyclerView);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd() {
        loading = false;
        loadMoreEnabled = false;
    }

    /** Loading more stays off while the rows do not fill the list. */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getChildCount() >= getItemCount()) {
            setEnableLoadMore(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (loadMoreListener != null && loadMoreEnabled && !loading && !getData().isEmpty()
                && position == getHeaderLayoutCount() + getData().size() - 1) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }
}
