package com.zhihu.matisse.d;

import android.content.Context;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b;

/** Stand-in for Matisse's Filter (shortened names, not served): says why an item cannot be picked (b), or null. */
public abstract class a {
    public abstract b a(Context context, Item item);
}
