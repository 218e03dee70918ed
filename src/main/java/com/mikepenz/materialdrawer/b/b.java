package com.mikepenz.materialdrawer.b;

import android.view.View;

import com.mikepenz.materialdrawer.model.item.d;

/**
 * Callback receiving a drawer item and its view.
 */
public interface b {

    /**
     * @param item the drawer item
     * @param view the view of the item
     */
    void a(d<?> item, View view);
}
