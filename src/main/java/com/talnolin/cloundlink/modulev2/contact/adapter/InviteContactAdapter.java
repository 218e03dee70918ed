/*
 * Renders an invite picker list made of section headers, a footer and contact rows; each contact
 * row shows an avatar, a keyword-highlighted name, the department and a checkbox. Selection is
 * kept in a list owned by the caller. Each bind reads a row's checked state from that list, and a
 * row click flips the item's flag, reports it to InviteContactListener, then re-binds the row.
 * Accounts in disabledAccounts and the user's own entry are shown, but their checkbox and row are
 * disabled. Clicks on type-3 headers are forwarded to the listener as header clicks.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velbevan.cordova.holder.a.a.b;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.bean.InviteContactSection;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteContactAdapter extends b<InviteContactSection, c> {

    /**
     * Shared with the caller and searched with contains, so sections must match by equals for
     * their selection to show.
     */
    private final List<InviteContactSection> selectedSections;
    private final Context context;
    private String keyword;
    private InviteContactListener listener;
    private ArrayList<String> disabledAccounts;

    public InviteContactAdapter(Context context, int layoutResId, List<InviteContactSection> data, List<InviteContactSection> selectedSections) {
        super(layoutResId, data);
        //设置ItemType
        this.context = context;
        this.selectedSections = selectedSections;
        keyword = "";
        // Types 1 and 3 share the header layout but bind differently; type 4 is a footer with
        // nothing to bind, and type 0 is a contact row.
        addItemType(1, R.layout.item_contact_first_name);
        addItemType(3, R.layout.item_contact_first_name);
        addItemType(4, R.layout.item_footer_view);
        addItemType(0, R.layout.item_contact_name);
    }

    private void bindContact(c holder, InviteContactSection section) {
        char displayName = ContactNameUtils.getSortName(section.t.getName()).charAt(0);
        int offset = holder.getLayoutPosition() % 4;
        // Concatenating the char code with the 0–3 offset equals code times 10 plus offset, since
        // the offset is one digit. For example, 'A' (65) at position 6 gives "65" + "2" = 652, the
        // same level ContactSectionAdapter computes.
        int numLevel = Integer.parseInt("" + (int) displayName + offset);


        holder.getView(R.id.profile_image).getBackground().setLevel(numLevel);

        holder.setText(R.id.tv_name, CommonUtils2.highlightKeyword(keyword, section.t.getName()));
        holder.setText(R.id.tv_depart, section.t.getDeptName());

        holder.setVisible(R.id.cb, true);
        CheckBox cb = (CheckBox) holder.getView(R.id.cb);
        cb.setBackgroundResource(R.drawable.checkbox_invite_contact_selector);

        // A row is disabled when its account is in disabledAccounts or it is the user's own entry;
        // in both cases the checkbox and the whole row are turned off.
        final boolean isDisabled = isDisabled(section);
        final boolean isSelf = section.isSelf();
        final boolean disable = isDisabled || isSelf;
        cb.setEnabled(!disable);

        // The checked state is rebuilt from selectedSections on every bind, so a recycled row
        // never keeps another item's state.
        section.setSelected(selectedSections.contains(section));
        cb.setChecked(section.isSelected());

        holder.itemView.setEnabled(!disable);
        holder.itemView.setOnClickListener(v -> toggleSection(section, v));
    }

    private boolean isDisabled(InviteContactSection section) {
        // A null or empty list disables nothing. Otherwise each entry matches the contact's ucAcc
        // either as given or after CommonUtils2.formatAccount.
        if (EmptyChecks.isEmptyList(disabledAccounts)) return false;
        return disabledAccounts.stream().anyMatch(number -> number.equals(section.t.getUcAcc()) || CommonUtils2.formatAccount(number).equals(section.t.getUcAcc()));
    }

    @Override
    protected void B(@NonNull c holder, InviteContactSection section) {
        // Item types not listed here fall through to the contact binding.
        switch (section.getItemType()) {
            case 1:
                holder.setText(R.id.tv_first_name, section.header);
                holder.setBackgroundColor(R.id.tv_first_name, context.getColor(R.color.windowBackground));
                break;
            case 3:
                // Type-3 headers are centered, transparent and clickable, unlike type-1 headers,
                // which sit on the window background color.
                TextView tv_first_name = (TextView) holder.getView(R.id.tv_first_name);
                tv_first_name.setText(section.header);
                tv_first_name.setTextColor(ContextCompat.getColor(context, R.color.navigationChecked));
                tv_first_name.setBackgroundColor(0);
                tv_first_name.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_first_name.setOnClickListener(this::handleHeaderClick);
                break;
            case 4:
                break;
            default:
                bindContact(holder, section);
        }
    }

    private void handleHeaderClick(View v) {
        if (null != listener) {
            listener.onHeaderClick();
        }
    }

    @Override
    protected void U(c helper, final InviteContactSection item) {
        helper.setText(R.id.tv_first_name, item.header);
        helper.setBackgroundColor(R.id.tv_first_name, context.getColor(R.color.basicSetupBack));
    }

    /**
     * Flipping the flag only informs the listener. refreshItem re-binds the row, which resets the
     * checkbox from selectedSections, so the toggle sticks only if the listener updates that list.
     */
    private void toggleSection(InviteContactSection item, View v) {
        item.setSelected(!item.isSelected());
        if (null != listener) {
            listener.onSectionToggled(this, item);
        }
        refreshItem(item);
    }

    public void refreshItem(InviteContactSection item) {
        // Every index whose element equals item is refreshed, so duplicates all update; an item
        // not in the data refreshes nothing.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).equals(item)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their enabled state until they
     * are refreshed.
     */
    public void setDisabledAccounts(ArrayList<String> disabledAccounts) {
        this.disabledAccounts = disabledAccounts;
    }

    public void setListener(InviteContactListener listener) {
        this.listener = listener;
    }
}
