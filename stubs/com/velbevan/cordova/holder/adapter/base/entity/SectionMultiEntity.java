package com.velbevan.cordova.holder.adapter.base.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * BaseRecyclerViewAdapterHelper's section entity of the older API, as the app's fork (not served) has it: a header
 * row (isHeader, header) or an item row (t), each with its item type.
 */
public abstract class SectionMultiEntity<T> implements MultiItemEntity {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
