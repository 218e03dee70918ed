/*
 * Callback that receives the ShowListItem chosen in a selection.
 */
package com.selnotro.atwork.listener.item;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

public interface OnItemSelectedListener {
    void onItemSelected(ShowListItem info);
}
