/*
 * Callback fired when a contact's selection changes, passing the select action together with the
 * full item list and the selected string list.
 */
package com.selnotro.atwork.modules.contact.component;

import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.List;

public interface ContactSelectListener {

    void onContactSelected(ContactModel contactModel, boolean isSelected, UserSelectActivity.SelectAction action,
                           List<ShowListItem> allData, List<String> selectedData);
}
