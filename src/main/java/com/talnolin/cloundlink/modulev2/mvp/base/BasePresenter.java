/*
 * Holds the view and Context a presenter uses between attach and detach. After detach, or before
 * attach, getView2 returns null, so callers check the view before using it.
 */
package com.talnolin.cloundlink.modulev2.mvp.base;

import android.content.Context;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.utils.AccountUtils;

/**
 * BasePresenter 基类
 */

public abstract class BasePresenter<V extends SettingsView> {
    protected V view;
    protected Context context;

    public void attach(V v, Context context) {
        this.view = v;
        this.context = context;
    }

    public void detach() {
        view = null;
        context = null;
        AccountUtils.searchLdapContacts(null, null);
    }

    protected V getView2() {
        return view;
    }

    /**
     * Calls finishView only while a view is attached; after detach it does nothing.
     */
    protected void refreshView(){
        if(view != null){
            getView2().finishView();
        }
    }

    public Context getContext() {
        return context;
    }
}
