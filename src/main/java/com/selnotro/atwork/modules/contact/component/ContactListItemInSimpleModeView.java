package com.selnotro.atwork.modules.contact.component;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** A contact row with only the avatar and name; picking one contact alone, it shows no mark. */
public class ContactListItemInSimpleModeView extends ContactListItemView {

    private boolean singleContact;

    public ContactListItemInSimpleModeView(Context context) {
        super(context);
    }

    public void setSingleContact(boolean singleContact) {
        this.singleContact = singleContact;
    }

    @Override
    public void bind(ShowListItem item) {
        if (singleContact) {
            setSelectedMode(false);
        }
        super.bind(item);
        showNoGenderStyle();
    }
}
