/*
 * Callbacks for an invite list: grouped contact sections, the total count and the selected count.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.bean.InviteContactSection;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

import java.util.List;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface InviteContactView extends SettingsView {

    /**
     * The flag comes with the sections and tells the view whether that group is present.
     */
    void showContacts(List<InviteContactSection> contacts, boolean hasBackerTranscriptGroup);

    void showContactCount(int count);

    void showSelected(int selectedCount);
}
