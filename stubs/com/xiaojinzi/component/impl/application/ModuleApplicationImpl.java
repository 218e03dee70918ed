/*
 * Stand-in for the component router library (not served): the base of a module's generated
 * application class, which the router calls when the module is added and taken out.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

public abstract class ModuleApplicationImpl {

    protected Application application;

    /** Fills the module's lists; the generated classes add to it. */
    public void initList() {
    }

    public void onCreate(Application app) {
        application = app;
        initList();
    }

    public void onDestroy() {
        application = null;
    }

    public abstract String getHost();
}
