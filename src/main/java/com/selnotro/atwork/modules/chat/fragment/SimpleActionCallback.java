/*
 * No-argument Kotlin function that runs ChatActionController.performAction on the controller given
 * at construction each time it is invoked, returning null.
 */
package com.selnotro.atwork.modules.chat.fragment;

import kotlin.jvm.functions.Function0;

public final class SimpleActionCallback implements Function0 {
    public final ChatActionController owner;

    public SimpleActionCallback(ChatActionController controller) {
        this.owner = controller;
    }

    @Override
    public final Object invoke() {
        owner.performAction();
        return null;
    }
}
