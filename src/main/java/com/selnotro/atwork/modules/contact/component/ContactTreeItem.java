/*
 * Defines a tree row that redraws itself from a node, and sends the selection callback it inherits
 * to that same redraw by default.
 */
package com.selnotro.atwork.modules.contact.component;

import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.List;

/** A row of the organization tree; the tree's adapter hands each row its node through refreshView. */
public interface ContactTreeItem extends ContactSelectListener {

    void refreshView(ContactModel model, boolean selectMode, UserSelectActivity.SelectAction action,
                     List<ShowListItem> showListItems, List<String> disabledUserIds);

    @Override
    default void onContactSelected(ContactModel contactModel, boolean isSelected, UserSelectActivity.SelectAction action,
                                   List<ShowListItem> allData, List<String> selectedData) {
        // The selection arguments pass on by position: isSelected becomes selectMode, allData the
        // shown items, and selectedData the disabled user ids.
        refreshView(contactModel, isSelected, action, allData, selectedData);
    }
}
