/*
 * Backs a contact list drawn with ContactListItemView, where each row's look and selection
 * behaviour come from settings held on the adapter rather than on each item. Apart from setUsers,
 * which replaces the content through ArrayAdapter's clear and addAll, the setters only store
 * values, and rows pick them up the next time getView runs. In getView the selection state and
 * shared lists are passed to the row first, then the item is bound, then the style, domain id,
 * divider and footer settings are applied.
 */
package com.selnotro.atwork.contact.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends ArrayAdapter<ShowListItem> {

    /**
     * Selection mode given at construction; getView passes it to each row unless selectionDisabled
     * forces false.
     */
    private boolean selectedMode = false;
    private UserSelectActivity.SelectAction selectAction;
    private List<ShowListItem> selectContacts;


    // 0: default style, 1: multi-select style, 2: no-gender style
    private int itemMode = 0;
    private boolean showLine = true;
    private String domainId;
    private boolean showFooterHint = false;
    private boolean selectionDisabled = false;
    private List<String> notAllowedSelectedContacts;
    private Activity activity;


    public ContactSelectAdapter(Activity activity, boolean selectedMode) {
        super(activity, 0, new ArrayList<ShowListItem>());
        this.selectedMode = selectedMode;
        this.activity = activity;
    }

    public void setLineVisible(boolean visible) {
        this.showLine = visible;
    }

    /**
     * Switches between style 1 and style 0, replacing a no-gender style 2 set through setItemMode;
     * whichever of the two setters runs last wins.
     */
    public void setMultiSelect(boolean mutliSelect) {
        if (mutliSelect) {
            this.itemMode = 1;
        } else {
            this.itemMode = 0;

        }
    }

    /**
     * Replaces all rows with the given users; ArrayAdapter's clear and addAll notify observers
     * unless change notification has been turned off.
     */
    public void setUsers(List<User> users) {
        this.clear();
        this.addAll(users);
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    /**
     * Accepts any int; values other than 1 and 2 fall through to the default style in getView.
     */
    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    public void setShowFooterHint(boolean b) {
        this.showFooterHint = b;
    }


    public void setNotAllowedSelectedContacts(List<String> notAllowedSelectedContacts) {
        this.notAllowedSelectedContacts = notAllowedSelectedContacts;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The adapter has only one view type, so any recycled view is a ContactListItemView and
        // the cast below holds.
        if (convertView == null) {
            convertView = new ContactListItemView(getContext());
        }

        ContactListItemView itemView = (ContactListItemView) convertView;
        // The selection list and the blocked list are handed over by reference, so every row works
        // on the same lists the caller holds.
        itemView.setSelectAction(selectAction);
        itemView.setSelectContacts(selectContacts);
        itemView.setNotAllowedSelectedContacts(notAllowedSelectedContacts);



        // selectionDisabled takes priority over selectedMode, which stays stored and applies again
        // once the flag is cleared.
        if(selectionDisabled) {
            itemView.setSelectedMode(false);
        } else {
            itemView.setSelectedMode(selectedMode);
        }

        itemView.bind(getItem(position));

        // itemMode 1 gives the multi-select style, 2 gives the no-gender style, and any other
        // value, such as 0 or 5, gives the default style.
        switch (itemMode) {
            case 1: {
                itemView.showMultiSelectStyle();
                break;
            }
            case 2: {
                itemView.showNoGenderStyle();
                break;
            }
            default: {
                itemView.showDefaultStyle();
            }
        }


        // Only a non-empty domain id is applied; when none is set, this step does nothing to the
        // row.
        if (!StringUtils.isEmpty(domainId)) {
            itemView.applyDomainId(domainId);
        }

        // The divider is hidden on the last row only: with 5 items, positions 0 to 3 show it and
        // position 4 (getCount() - 1) does not.
        if (showLine) {
            itemView.setLineVisible(getCount() - 1 != position);
        } else {
            itemView.setLineVisible(false);
        }

        // The footer hint is only ever turned on here; nothing in this method turns it off.
        if (showFooterHint) {
            itemView.showFooterHint();
        }

        return convertView;
    }

    public void setSelectAction(UserSelectActivity.SelectAction selectAction) {
        this.selectAction = selectAction;
    }

    public void setSelectContacts(List<ShowListItem> selectContacts) {
        this.selectContacts = selectContacts;
    }

    public void setSelectionDisabled(boolean disabled) {
        this.selectionDisabled = disabled;
    }

}
