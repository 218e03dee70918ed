/*
 * Receives selection toggles from InviteContactAdapter and SelectedContactAdapter, and header
 * clicks from InviteContactAdapter.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import com.velbevan.cordova.holder.a.a.a;
import com.talnolin.cloundlink.modulev2.bean.InviteContactSection;

public interface InviteContactListener {
    void onSectionToggled(a adapter, InviteContactSection section);

    void onHeaderClick();
}
