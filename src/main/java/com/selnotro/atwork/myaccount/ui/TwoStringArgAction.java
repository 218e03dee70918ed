/*
 * Kotlin two-argument callback that casts both arguments to String, passes them in order to
 * AppFragmentTab.handleStringPairResult and returns null.
 */
package com.selnotro.atwork.myaccount.ui;

import kotlin.jvm.functions.Function2;

public final class TwoStringArgAction implements Function2 {
    public final AppFragmentTab controller;

    public TwoStringArgAction(AppFragmentTab controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        this.controller.handleStringPairResult((String) first, (String) second);
        return null;
    }
}
