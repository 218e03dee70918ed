package com.selnotro.atwork.infrastructure.model.i18n;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.LocaleUtil;

import java.util.Locale;

/**
 * Something whose name is given in Simplified Chinese, English and Traditional Chinese.
 */
public abstract class I18nEntity {

    public abstract String getStringName();

    public abstract String getStringEnName();

    public abstract String getStringTwName();

    /**
     * The name in the app's language: English or traditional Chinese when that name is set, else
     * the default name.
     */
    public String getNameI18n(Context context) {
        if (!LocaleUtil.isChinese(context)) {
            return TextUtils.isEmpty(getStringEnName()) ? getStringName() : getStringEnName();
        }
        Locale locale = LocaleUtil.getCurrentLocale(context);
        if (!"CN".equalsIgnoreCase(locale.getCountry()) && !TextUtils.isEmpty(getStringTwName())) {
            return getStringTwName();
        }
        return getStringName();
    }
}
