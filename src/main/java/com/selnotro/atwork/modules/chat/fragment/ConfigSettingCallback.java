/*
 * Wraps ChatDetailController.handleConfigSetting as a Kotlin one-argument function: each call
 * casts the argument to ConfigSetting, hands it to the controller and returns null.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;

import kotlin.jvm.functions.Function1;

public final class ConfigSettingCallback implements Function1 {
    public final ChatDetailController owner;

    public ConfigSettingCallback(ChatDetailController controller) {
        this.owner = controller;
    }

    @Override
    public final Object invoke(Object obj) {
        owner.handleConfigSetting((ConfigSetting) obj);
        return null;
    }
}
