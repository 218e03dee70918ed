package com.selnotro.atwork.api.sdk.conversation.model.setting.request;

import com.selnotro.atwork.api.sdk.conversation.model.ConversionConfigSettingItem;

/**
 * 各项均取默认值的会话配置项
 */
public final class DefaultSessionRequest extends ConversionConfigSettingItem {

}
