/*
 * Shows the contacts already picked for an invite as short name chips. Clicking a chip flips its
 * selection, reports it through InviteContactListener and removes the chip from this adapter's own
 * list. The logged-in user's chip is not clickable.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.bean.InviteContactSection;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;

import java.util.ArrayList;

public class SelectedContactAdapter extends a<InviteContactSection, c> {
    private InviteContactListener listener;

    public SelectedContactAdapter() {
        super(R.layout.item_contacts_select, new ArrayList<>());
    }

    private void toggleSection(InviteContactSection item, View v) {
        item.setSelected(!item.isSelected());
        if (null != listener) {
            listener.onSectionToggled(this, item);
        }
        removeSection(item);
    }

    @Override
    protected void B(@NonNull c holder, InviteContactSection section) {
        //裁切长度5
        String name = section.t.getName();
        // Names longer than 5 chars become the first 4 plus "...": "Jonathan" shows "Jona...",
        // while a 5-char name stays whole.
        if (name.length() > 5) {
            name = name.substring(0, 4).concat("...");
        }
        holder.setText(R.id.contact_select_name_tv, name);
        //不能自己选自己
        String number = LoginStateManager.getInstance().getNumber();
        // The listener is cleared here because a recycled view may still carry one from another
        // chip.
        if (section.t != null && section.t.getUcAcc().equals(number)) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(v -> toggleSection(section, v));
    }


    /**
     * Looks the item up by equals; an item not in the list is ignored.
     */
    public void removeSection(InviteContactSection section) {
        final int i = getData().indexOf(section);
        if (i > -1) {
            remove(i);
        }

    }

    public void setListener(InviteContactListener listener) {
        this.listener = listener;
    }
}
