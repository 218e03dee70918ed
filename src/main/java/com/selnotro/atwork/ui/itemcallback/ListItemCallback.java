/*
 * Single-method callback that receives a tag string and a selected ShowListItem.
 */
package com.selnotro.atwork.ui.itemcallback;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

public interface ListItemCallback {
	void onItemSelected(String itemTag,ShowListItem showListItem);
}
