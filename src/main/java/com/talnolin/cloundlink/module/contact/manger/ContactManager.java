package com.talnolin.cloundlink.module.contact.manger;

import com.talnolin.cloundlink.ui.listener.AppDataProvider;

public class ContactManager {
    private static final ContactManager INSTANCE = new ContactManager();
    public static ContactManager getInstance() { return INSTANCE; }
    private AppDataProvider callback;
    public void setCallback(AppDataProvider callback) { this.callback = callback; }
}
