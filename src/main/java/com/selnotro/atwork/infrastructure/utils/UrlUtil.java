package com.selnotro.atwork.infrastructure.utils;

import android.util.Patterns;

/** Checks on urls a user types. */
public class UrlUtil {

    /** A web address: http(s) or a bare host, with a valid host part. */
    public static boolean isLegalUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
