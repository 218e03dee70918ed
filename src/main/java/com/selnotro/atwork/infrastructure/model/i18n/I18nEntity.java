package com.selnotro.atwork.infrastructure.model.i18n;

/**
 * Something whose name is given in Simplified Chinese, English and Traditional Chinese.
 */
public abstract class I18nEntity {

    public abstract String getStringName();

    public abstract String getStringEnName();

    public abstract String getStringTwName();
}
