package com.talnolin.cloundlink.contact.mvp.view;

import android.view.Menu;

import com.talnolin.cloundlink.ui.view.CallView;

/**
 * The contact details screen: a call screen that also hears when the contact became a favourite (the presenter's
 * setupMenu after a collect).
 */
public interface LdapContactView extends CallView {
    void onCollectSuccess(Menu menu);

    @Override
    default void setupMenu(Menu menu) {
        onCollectSuccess(menu);
    }
}
