/*
 * Passes each result to ChatDetailFragment.handleKeyPair together with the key fixed at
 * construction. It casts the argument to String, so a value of another type throws
 * ClassCastException.
 */
package com.selnotro.atwork.modules.chat.fragment;

import kotlin.jvm.functions.Function1;

public final class StringResultCallback implements Function1 {
    public final ChatDetailFragment fragment;
    public final String key;

    public StringResultCallback(ChatDetailFragment chatDetailFragment, String str) {
        this.fragment = chatDetailFragment;
        this.key = str;
    }

    @Override
    public final Object invoke(Object t) {
        fragment.handleKeyPair(key, (String) t);
        return null;
    }
}
