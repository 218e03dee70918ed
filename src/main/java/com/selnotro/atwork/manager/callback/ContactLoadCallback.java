package com.selnotro.atwork.manager.callback;

/** Told whether a contact's employee records could be loaded. */
public interface ContactLoadCallback {

    void onSuccess();

    void onFail();
}
