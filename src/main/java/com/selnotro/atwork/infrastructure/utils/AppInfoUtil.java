/*
 * Reads facts about the installed app from the Context and its PackageManager: package name,
 * label, version, manifest channel and the secure Android id. Lookups that can fail return "" or
 * -1 rather than throwing, so callers get a plain value back. The version and build-number methods
 * share packageInfo, which yields null when the package cannot be found.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator;

/**
 * Facts about the installed app: package, name, version, channel, device id.
 */
public final class AppInfoUtil {

    /** The subsystem this client reports itself as to the server. */
    public static final String SUBSYSTEM = "android";

    private AppInfoUtil() {
    }

    /**
     * Flags 0 asks for the bare PackageInfo; a missing package becomes null, and each caller maps
     * that to its own default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code, -1 when unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode holds the major version in its upper 32 bits, so the int cast keeps
        // only the lower half, the plain version code.
        return info == null ? -1 : (int) info.getLongVersionCode();
    }

    public static String getBuildNo(Context context) {
        // Unknown versions give "-1" here, because getVersionCode returns -1.
        return String.valueOf(getVersionCode(context));
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getApplicationName(Context context) {
        return getAppName(context);
    }

    /** The install channel from the manifest meta-data CHANNEL, or "" when none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values come back as Object, since a numeric CHANNEL is stored as a number,
            // and toString turns either kind into text.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSubsystem(Context context) {
        return SUBSYSTEM;
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can yield null for ANDROID_ID, which is mapped to "".
        return androidId == null ? "" : androidId;
    }

    public static String getFileMd5(Context context, String filePath) {
        // The context is not used; the digest comes only from the file at filePath.
        return AesKeyGenerator.fileDigest(filePath);
    }

    public static String stackTrace() {
        // The new Throwable records the current call stack, and its own frame inside stackTrace is
        // part of the text.
        return Log.getStackTraceString(new Throwable());
    }

    // ---- merged from infra ----

    /** The channel the build was made for. */
    public static final String CHANNEL = "official";
}
