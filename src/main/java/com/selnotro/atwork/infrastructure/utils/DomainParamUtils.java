package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.Uri;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.util.Map;

/**
 * Query parameters and placeholders of the URLs the app builds and opens.
 */
public final class DomainParamUtils {

    /** Placeholders a configured URL may hold, filled for the current domain and user. */
    public static final String DOMAIN_ID = "{{domain_id}}";
    public static final String USER_ID = "{{user_id}}";

    /** Query parameters an opened page may carry. */
    public static final String PARAM_FULL_SCREEN = "w6s_full_screen";
    public static final String PARAM_CACHE_ENABLED = "w6s_cache_enabled";

    private DomainParamUtils() {
    }

    /** url with name=value added to its query. */
    /** Where an offline bundle's package is unpacked on this device: files/offline_apps/app id/bundle id. */
    public static String getOfflineAppPath(Context context, com.selnotro.atwork.infrastructure.model.app.AppBundles bundle) {
        return new java.io.File(context.getFilesDir(), "offline_apps/" + bundle.appId + "/" + bundle.id).getPath();
    }

    public static String appendParam(String url, String name, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    public static String appendParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** url with one more path segment. */
    public static String append(String url, String segment) {
        return Uri.parse(url).buildUpon().appendPath(segment).build().toString();
    }

    /** url with the parameter set to value, replacing any value it had. */
    public static String replaceQueryParam(String url, String name, String value) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(name)) {
                for (String old : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, old);
                }
            }
        }
        return builder.appendQueryParameter(name, value).build().toString();
    }

    /** Fills the domain and user placeholders; null stays null. */
    public static String replaceDomainParams(Context context, String url) {
        if (url == null) {
            return null;
        }
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        return url.replace(DOMAIN_ID, AtworkConfig.getDomainId()).replace(USER_ID, userId == null ? "" : userId);
    }

    /** The page's full-screen wish, or null when the URL says nothing. */
    public static Boolean getFullScreenParam(String url) {
        return booleanParam(url, PARAM_FULL_SCREEN);
    }

    /** The page's cache wish, or null when the URL says nothing. */
    public static Boolean getCacheEnabledParam(String url) {
        return booleanParam(url, PARAM_CACHE_ENABLED);
    }

    private static Boolean booleanParam(String url, String name) {
        if (url == null) {
            return null;
        }
        String value = Uri.parse(url).getQueryParameter(name);
        return value == null ? null : Boolean.valueOf(value);
    }
}
