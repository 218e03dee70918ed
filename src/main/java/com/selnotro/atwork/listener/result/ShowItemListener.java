/*
 * Callback for a list of ShowListItem entries: full loads and updates pass the whole list, and
 * additions and removals pass a single item.
 */
package com.selnotro.atwork.listener.result;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.List;

public interface ShowItemListener {

    void onListLoaded(List<? extends ShowListItem> showListItems);
    void onListUpdated(List<? extends ShowListItem> showListItems);
    void onItemAdded(ShowListItem showInfoBase);
    void onItemRemoved(ShowListItem showInfoBase);
}
