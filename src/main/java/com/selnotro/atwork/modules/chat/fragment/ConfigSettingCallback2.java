/*
 * Adapts a Kotlin one-argument function to ChatDetailController, so a config-setting callback can
 * be handed to Kotlin code.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;

import kotlin.jvm.functions.Function1;

public final class ConfigSettingCallback2 implements Function1 {

	public final ChatDetailController target;

	public ConfigSettingCallback2(ChatDetailController target) {
		this.target = target;
	}

	@Override
	public final Object invoke(Object setting) {

		ChatDetailController controller = this.target;
		// A non-ConfigSetting argument throws ClassCastException.
		controller.applyConfigSetting((ConfigSetting) setting);
		return null;
	}
}
