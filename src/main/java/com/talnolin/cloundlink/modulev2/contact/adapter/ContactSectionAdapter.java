/*
 * Binds contact entries into rows. Two special entry types render fixed add and delete action
 * tiles. Every other entry renders the contact's name with a colored initial avatar. A delete
 * badge shows only when three things hold: the adapter was built as selectable, the entry is
 * marked selected, and the contact is not the logged-in user, whose number comes from
 * LoginStateManager.
 */
package com.talnolin.cloundlink.modulev2.contact.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

public class ContactSectionAdapter extends a<ContactSection, c> {
    /**
     * Fixed at construction; when false, no row ever shows the delete badge.
     */
    private boolean selectable;
    private Context context;

    public ContactSectionAdapter(int itemResId, Context context, boolean selectable) {
        super(itemResId);
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    protected void B(@NonNull c holder, ContactSection contactSection) {
        holder.d(R.id.iv_delete);
        // Type 20 renders the add tile and type 21 the delete tile. Both clear the avatar
        // background so only the icon and its caption show.
        if (contactSection.getPicType() == 20) {
            holder.setImageResource(R.id.iv_add, R.drawable.ic_add_24dp_blue);
            holder.setBackgroundResource(R.id.iv_add, 0);
            holder.setText(R.id.tv_line, context.getResources().getString(R.string.cloudLink_contacts_add));
        } else if (contactSection.getPicType() == 21) {
            holder.setImageResource(R.id.iv_add, R.drawable.ic_remove_24dp);
            holder.setBackgroundResource(R.id.iv_add, 0);
            holder.setText(R.id.tv_line, context.getResources().getString(R.string.cloudLink_contacts_delete));
        } else {
            // Rows are recycled and may still hold an add or delete icon, so the image is cleared
            // before the avatar background is applied.
            holder.setImageResource(R.id.iv_add, 0);
            String name = contactSection.getLdapContactsInfo().getName();
            if (!TextUtils.isEmpty(name)) {
                // The sort name is computed only for a non-empty name; its first char then drives
                // the avatar level below.
                name = ContactNameUtils.getSortName(contactSection.getLdapContactsInfo().getName());
            }
            // Background level is the sort initial's char code times 10 plus position mod 4, so
            // adjacent rows with the same initial differ. For example, 'A' (65) at position 6
            // gives 652. An empty or missing name uses char code 0.
            int numLevel = (TextUtils.isEmpty(name) ? 0 : name.charAt(0)) * 10 + holder.getLayoutPosition() % 4;
            holder.setBackgroundResource(R.id.iv_add, R.drawable.profile_image);
            holder.getView(R.id.iv_add).getBackground().setLevel(numLevel);
            holder.setText(R.id.tv_line, contactSection.getLdapContactsInfo().getName());
        }

        // The current user's own row never shows the badge, because its ucAcc equals
        // LoginStateManager's number. Unselected rows, or any row when the adapter is not
        // selectable, always hide it.
        if (contactSection.isSelect() && selectable) {
            holder.setVisible(R.id.iv_delete, !contactSection.getLdapContactsInfo().getUcAcc().equals(LoginStateManager.getInstance().getNumber()));
        } else {
            holder.setVisible(R.id.iv_delete, false);
        }

    }
}
