/*
 * Keeps the conferees in one list field and shows them through the presenter's sections. After
 * every change it writes the list back as the activity's result, so the booking gets the latest
 * list whichever way the screen is left. A pick from the invite screen replaces the whole list. A
 * tap acts according to the tapped section's picture type.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.modulev2.contact.adapter.ContactSectionAdapter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ContactSectionPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.SwitchView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.utils.ContactSectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The booking's conferees (BookMeetingActivityV2's "Conferee" row), handed in and back under book_conf_list_data:
 * the add entry picks more in InviteContactActivityV2 (request 18, as the booking asks it), the remove entry marks
 * them so that a tap takes one out (oneself stays; back ends the marking); leaving hands the conferees back.
 */
public class BookParticipantsActivityV2 extends BaseMvpActivityV2<ContactSectionPresenter> implements SwitchView {
    /**
     * One extra key carries the list in, out to the invite screen, back from it, and back to the
     * booking.
     */
    private static final String LIST_DATA = "book_conf_list_data";

    private List<ContactSection> contacts;
    private ContactSectionAdapter adapter;
    /**
     * While this is true, a tap on a conferee removes it. Back or setSwitchState(true) clears it.
     */
    private boolean removing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_participants;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initComponent() {
        List<ContactSection> given = (List<ContactSection>) getIntent().getSerializableExtra(LIST_DATA);
        // The list is copied so that removals change only this screen's list. A missing or empty
        // extra starts an empty list.
        contacts = EmptyChecks.isEmptyList(given) ? new ArrayList<>() : new ArrayList<>(given);
    }

    @Override
    protected void initView() {
        initToolbar(findViewById(R.id.toolbar), true, getString(R.string.cloudLink_meeting_conferee));
        adapter = new ContactSectionAdapter(R.layout.item_book_conf_list, this, true);
        adapter.setOnItemClickListener((list, view, position) -> onContactClick(position));
        RecyclerView recycler = findViewById(R.id.rec);
        recycler.setAdapter(adapter);
        // The conferees are shown five to a row.
        recycler.setLayoutManager(new GridLayoutManager(this, 5));
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected ContactSectionPresenter createPresenter() {
        return new ContactSectionPresenter();
    }

    /** The marking ends when no conferee is left to take out. */
    @Override
    public void setSwitchState(boolean messageState) {
        if (messageState) {
            removing = false;
        }
    }

    /** Shows the conferees, and hands them back to the booking however the screen is left. */
    private void refresh() {
        adapter.replaceData(presenter.buildSections(contacts, removing));
        // The result carries the contacts' directory entries, not their sections.
        List<TsdkLdapContactsInfo> data = contacts.stream().map(ContactSection::getLdapContactsInfo).collect(Collectors.toList());
        setResult(RESULT_OK, new Intent().putExtra(LIST_DATA, (Serializable) data));
    }

    private void onContactClick(int position) {
        ContactSection section = adapter.getItem(position);
        // Picture type 20 is the add entry and 21 the remove entry; taps on other entries act only
        // while removing.
        if (section.getPicType() == 20) {
            Intent intent = new Intent(this, InviteContactActivityV2.class);
            // The invite screen gets the current sections.
            intent.putExtra(LIST_DATA, (Serializable) contacts);
            startActivityForResult(intent, 18);
        } else if (section.getPicType() == 21) {
            removing = true;
            refresh();
        } else if (removing && !section.getLdapContactsInfo().getUcAcc().equals(LoginStateManager.getInstance().getNumber())) {
            contacts.remove(section);
            refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and cancelled picks leave the list as it is.
        if (requestCode != 18 || resultCode != RESULT_OK) {
            return;
        }
        List<TsdkLdapContactsInfo> picked = (List<TsdkLdapContactsInfo>) data.getSerializableExtra(LIST_DATA);
        // An empty or missing pick also keeps the current list.
        if (EmptyChecks.isEmptyList(picked)) {
            return;
        }
        // The picked entries, each wrapped in a new section and passed through distinctSections,
        // become the whole list in place of the old one.
        contacts = ContactSectionUtils.distinctSections(picked.stream().map(info -> {
            ContactSection section = new ContactSection(0, true);
            section.setLdapContactsInfo(info);
            return section;
        }).collect(Collectors.toList()));
        refresh();
    }

    @Override
    public void onBackPressed() {
        // The first back only ends the marking. The next one leaves, and the result written by the
        // last refresh goes back.
        if (removing) {
            removing = false;
            refresh();
        } else {
            super.onBackPressed();
        }
    }
}
