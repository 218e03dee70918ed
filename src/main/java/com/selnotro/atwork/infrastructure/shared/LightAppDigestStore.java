/*
 * Saves and reads the unzip digest of a light app's offline release bundle in shared preferences.
 * Each app id gets its own preference name and each bundle version its own key, and reads return
 * an empty string when nothing was saved.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

public class LightAppDigestStore extends AppSettings {


    public static void saveUnzipDigest(Context context, AppBundles appBundles, String unzipDigest) {
        // The version is part of the key, so saving a digest for a new version leaves the digests
        // of earlier versions in place.
        SharedPrefUtils.putString(context, buildDigestKey(appBundles.appId), "key_lightapp_offline_release_unzip_digest_v2_" + appBundles.version, unzipDigest);
    }

    public static String getUnzipDigest(Context context, AppBundles appBundles) {
        return SharedPrefUtils.getString(context, buildDigestKey(appBundles.appId), "key_lightapp_offline_release_unzip_digest_v2_" + appBundles.version, "");
    }

    private static String buildDigestKey(String appId) {
        return AppSettings.keyPrefix + "_" + appId;
    }
}
