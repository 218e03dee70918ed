package com.selnotro.atwork.infrastructure.model.app;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the grouped app list: a group's title header (type 0) or its bundles (type 1).
 */
public class AppItem implements MultiItemEntity {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_BUNDLES = 1;

    public String title;
    public List<AppBundles> bundles = new ArrayList<>();
    public int type;
    public int order;
    public boolean editable;

    /** The row's view type: the same as type. */
    @Override
    public int getItemType() {
        return type;
    }

    public AppItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public AppItem(String title, List<AppBundles> bundles, int type) {
        this(title, type);
        if (null != bundles) {
            this.bundles = bundles;
        }
    }

    /** Readies the row to be shown and searched: each bundle without a pinyin gets its title's. */
    public void prepare() {
        for (AppBundles bundle : bundles) {
            if (null != bundle && (null == bundle.pinyin || bundle.pinyin.isEmpty())) {
                bundle.pinyin = PinyinUtils.toPinyin(bundle.title);
            }
        }
    }
}
