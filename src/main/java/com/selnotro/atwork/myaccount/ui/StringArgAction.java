/*
 * Kotlin one-argument callback that casts its argument to String, hands it to
 * AppFragmentTab.handleStringResult and returns null.
 */
package com.selnotro.atwork.myaccount.ui;

import kotlin.jvm.functions.Function1;

public final class StringArgAction implements Function1 {
    public final AppFragmentTab controller;

    public StringArgAction(AppFragmentTab controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object value) {
        this.controller.handleStringResult((String) value);
        return null;
    }
}
