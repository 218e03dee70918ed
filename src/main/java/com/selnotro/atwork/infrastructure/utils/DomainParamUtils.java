package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The app's parameters in a web page URL: "{{domain_id}}" and "{{user_id}}" placeholders, and the
 * "w6s_full_screen" and "w6s_cache" query parameters that tell how the page is shown.
 */
public class DomainParamUtils {

    public static String replaceDomainParams(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("{{domain_id}}", AtworkConfig.getDomainId())
                .replace("{{user_id}}", LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** The URL's full-screen flag, or null when it gives none. */
    public static Boolean getFullScreenParam(String url) {
        return booleanParam(url, "w6s_full_screen");
    }

    /** The URL's cache flag, or null when it gives none. */
    public static Boolean getCacheEnabledParam(String url) {
        return booleanParam(url, "w6s_cache");
    }

    private static Boolean booleanParam(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String value = Uri.parse(url).getQueryParameter(name);
        return TextUtils.isEmpty(value) ? null : Boolean.valueOf(value);
    }
}
