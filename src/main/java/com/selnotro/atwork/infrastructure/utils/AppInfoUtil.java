package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator;

/** The installed app's name, package, version and channel. */
public class AppInfoUtil {

    /** The channel the build was made for. */
    public static final String CHANNEL = "official";
/**
 * Facts about the installed app: package, name, version, channel, device id.
 */
public final class AppInfoUtil {

    /** The channel the build was made for. */
    public static final String CHANNEL = "official";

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
        return getPackageName(context);
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return null == info || null == info.versionName ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return null == info ? -1 : info.versionCode;
    }

    public static int getBuildNo(Context context) {
        return getVersionCode(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return null == info ? -1 : info.versionCode;
    }

    public static int getBuildNo(Context context) {
        return getVersionCode(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return null == label ? "" : label.toString();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getApplicationName(Context context) {
        return getAppName(context);
    }

    /** The subsystem the server files this client's requests under. */
    public static String getSubsystem(Context context) {
        return getPackageName(context);
    }

    public static String getChannel(Context context) {
        return CHANNEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The file's MD5 as hex, "" when it can't be read. */
    /** The install channel from the manifest meta-data CHANNEL, or "" when none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return CHANNEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The file's MD5 as hex, "" when it can't be read. */
    public static String getFileMd5(Context context, String filePath) {
        return AesKeyGenerator.fileDigest(filePath);
    }

    /** The calling thread's stack, for logs. */
    public static String stackTrace() {
        return Log.getStackTraceString(new Throwable());
    }
}
