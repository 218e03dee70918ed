/*
 * Forwards a Boolean result to ChatSettingController.handleBooleanResult, paired with the string
 * key fixed at construction; the function itself always returns null.
 */
package com.selnotro.atwork.modules.chat.fragment;

import kotlin.jvm.functions.Function1;

public final class BooleanResultCallback implements Function1 {
    public final ChatSettingController owner;
    public final String key;

    public BooleanResultCallback(ChatSettingController controller, String str) {
        this.owner = controller;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        owner.handleBooleanResult(key, (Boolean) obj);
        return null;
    }
}
