/*
 * Holds the list of ContactSection groups as one app-wide LiveData; the nested Holder class builds
 * it on the first getInstance call, and the private constructor prevents other instances.
 */
package com.talnolin.cloundlink.livedata;

import androidx.lifecycle.MutableLiveData;

import com.talnolin.cloundlink.bean.contact.ContactSection;

import java.util.List;

public class ContactSectionLiveData extends MutableLiveData<List<ContactSection>> {
    private static class Holder {
        public static final ContactSectionLiveData instance = new ContactSectionLiveData();
    }

    /**
     * 联系人分组数据
     */
    public static ContactSectionLiveData getInstance() {
        return Holder.instance;
    }

    private ContactSectionLiveData() {

    }
}
