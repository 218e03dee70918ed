/*
 * Adapts a Kotlin one-argument function to AppFragmentTab: invoke casts its argument to Integer,
 * passes it with the stored AppModel to handleAppResult, and returns null.
 */
package com.selnotro.atwork.myaccount.ui;

import com.selnotro.atwork.infrastructure.model.app.AppModel;

import kotlin.jvm.functions.Function1;

public final class AppIntegerAction implements Function1 {
    public final AppFragmentTab controller;
    public final AppModel app;

    public AppIntegerAction(AppFragmentTab controller, AppModel app) {
        this.controller = controller;
        this.app = app;
    }

    @Override
    public final Object invoke(Object value) {
        this.controller.handleAppResult(this.app, (Integer) value);
        return null;
    }
}
