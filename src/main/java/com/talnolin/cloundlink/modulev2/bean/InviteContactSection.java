/*
 * List entry for a sectioned invite list. It is either a header or section row, whose item type is
 * chosen by its constructor, or a row wrapping one LDAP contact, with type 0. Selection and self
 * flags are extra per-row state and play no part in equality.
 */
package com.talnolin.cloundlink.modulev2.bean;

import com.velbevan.cordova.holder.adapter.base.entity.SectionMultiEntity;
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;

import java.util.Objects;

public class InviteContactSection extends SectionMultiEntity<TsdkLdapContactsInfo> {

    /**
     * 0 for contact rows, 1 for non-header section rows and 2 for headers, unless a caller passes
     * its own type.
     */
    private final int mItemType;
    private boolean mIsSelected;
    private boolean mIsSelf;

    public InviteContactSection(boolean isHeader, String header) {
        // header items use type 2, other section items type 1
        this(isHeader, header, isHeader ? 2 : 1);
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public InviteContactSection(TsdkLdapContactsInfo contactsInfo) {
        super(contactsInfo);
        mItemType = 0;
    }

    public InviteContactSection(boolean isHeader, String header, int type) {
        super(isHeader, header);
        mItemType = type;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelf() {
        return mIsSelf;
    }

    public void setSelf(boolean self) {
        mIsSelf = self;
    }

    /**
     * Two entries are equal only if both wrap a contact, have the same item type, and hold the
     * same contact object or equal getUcAcc values. Headers wrap no contact and so are equal only
     * to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InviteContactSection that = (InviteContactSection) o;
        return t != null && that.t != null &&
                mItemType == that.mItemType && (t == that.t || that.t.getUcAcc().equals(t.getUcAcc()));
    }

    /**
     * Hashes on the item type alone, which keeps it consistent with equals; all contact rows
     * therefore share one hash value.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mItemType);
    }
}
