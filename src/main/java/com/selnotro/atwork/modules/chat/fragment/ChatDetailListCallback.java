/*
 * Kotlin one-argument function that casts its argument to List and passes it to
 * ChatDetailFragment.handleListAction on the fragment held since construction.
 */
package com.selnotro.atwork.modules.chat.fragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ChatDetailListCallback implements Function1 {
    public final ChatDetailFragment fragment;

    public ChatDetailListCallback(ChatDetailFragment chatDetailFragment) {
        this.fragment = chatDetailFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        fragment.handleListAction((List) obj);
        return null;
    }
}
