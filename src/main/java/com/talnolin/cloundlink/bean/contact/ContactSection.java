package com.talnolin.cloundlink.bean.contact;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.velbevan.cordova.holder.adapter.base.entity.SectionMultiEntity;

import java.io.Serializable;

/**
 * One row of a contact list: a header (isHeader, header), or a contact (t, the same as ldapContactsInfo) of an item
 * type (1 a first-letter row, 2 a contact row; the participant picker uses its own types) that can be selected.
 */
public class ContactSection extends SectionMultiEntity<TsdkLdapContactsInfo> implements Serializable {
    private int itemType;
    private boolean select;
    private boolean company;
    private int picType;

    public ContactSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ContactSection(int itemType, TsdkLdapContactsInfo info) {
        super(info);
        this.itemType = itemType;
    }

    /** A contact of the enterprise directory (company true) or of the phone. */
    public ContactSection(int itemType, TsdkLdapContactsInfo info, boolean company) {
        this(itemType, info);
        this.company = company;
    }

    /**
     * An entry of the participant picker without a contact yet (set later with setLdapContactsInfo): its picture
     * type (20 the add button, 21 the remove button, 0 a person), selected or not.
     */
    public ContactSection(int picType, boolean select) {
        super((TsdkLdapContactsInfo) null);
        this.picType = picType;
        this.select = select;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public TsdkLdapContactsInfo getLdapContactsInfo() {
        return t;
    }

    public void setLdapContactsInfo(TsdkLdapContactsInfo info) {
        this.t = info;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCompany() {
        return company;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }
}
