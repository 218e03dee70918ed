/*
 * Builds the section list for a contact picker and sets the matching switch state, reusing one
 * internal list across calls.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.SwitchView;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;

import java.util.ArrayList;
import java.util.List;

public class ContactSectionPresenter extends BasePresenter<SwitchView> {

    private List<ContactSection> contactSections = new ArrayList<>();

    /**
     * With fewer than one section, the result holds only a ContactSection(20, false) entry and the
     * switch is set on. Otherwise that entry comes first, then a ContactSection(21, false) entry
     * when unchecked with more than one section, then each input section. Each input section's
     * select flag is set to isChecked, which changes the caller's objects, and the switch is set
     * off. The same list instance is returned every time.
     */
    public List<ContactSection> buildSections(List<ContactSection> sections, boolean isChecked) {
        if (EmptyChecks.hasFewerThan(sections, 1)) {
            // 没有联系人
            contactSections.clear();
            contactSections.add(new ContactSection(20, false));
            getView2().setSwitchState(true);
            return contactSections;
        }
        contactSections.clear();
        contactSections.add(new ContactSection(20, false));
        if (!isChecked && sections.size() > 1) {
            contactSections.add(new ContactSection(21, false));
        }
        for (ContactSection section : sections) {
            section.setSelect(isChecked);
            contactSections.add(section);
        }
        getView2().setSwitchState(false);
        return contactSections;
    }

}
