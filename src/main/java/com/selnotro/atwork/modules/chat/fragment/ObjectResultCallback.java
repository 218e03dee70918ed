/*
 * Forwards any invoked value, without a cast or null check, to
 * ChatDetailFragment.handleObjectAction and returns null to the Kotlin caller.
 */
package com.selnotro.atwork.modules.chat.fragment;

import kotlin.jvm.functions.Function1;

public final class ObjectResultCallback implements Function1 {
    public final ChatDetailFragment fragment;

    public ObjectResultCallback(ChatDetailFragment chatDetailFragment) {
        this.fragment = chatDetailFragment;
    }

    @Override
    public final Object invoke(Object t) {
        fragment.handleObjectAction(t);
        return null;
    }
}
