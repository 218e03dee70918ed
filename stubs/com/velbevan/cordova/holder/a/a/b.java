package com.velbevan.cordova.holder.a.a;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velbevan.cordova.holder.adapter.base.entity.SectionMultiEntity;

import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's section adapter with several item types, under the shortened name of the
 * app's fork (not served): header rows use the section layout and are bound by U, the other rows use the
 * layout of their item type (addItemType) and are bound by B.
 */
public abstract class b<T extends SectionMultiEntity, K extends c> extends a<T, K> {
    private static final int SECTION_HEADER_VIEW = 0x00000444;

    private final int sectionHeadResId;
    private final SparseIntArray layouts = new SparseIntArray();

    public b(int sectionHeadResId, List<T> data) {
        super(sectionHeadResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void U(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        T item = getData().get(position);
        return item.isHeader ? SECTION_HEADER_VIEW : item.getItemType();
    }

    @NonNull
    @Override
    protected K onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == SECTION_HEADER_VIEW ? sectionHeadResId : layouts.get(viewType, sectionHeadResId);
        return createBaseViewHolder(parent, layout);
    }

    @Override
    protected void convert(@NonNull K holder, T item) {
        holder.adapter = this;
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            U(holder, item);
        } else {
            B(holder, item);
        }
    }
}
