/*
 * Reads and writes app-wide settings in the private "app_settings" preferences. Some accessors use
 * SharedPreferences directly through sp(), and the rest go through SharedPrefUtils with the same
 * file name. Objects are stored as Gson JSON text, and a null object is stored as an empty string.
 * Several getters are aliases: getCustomMode, getThemeStyle and x all return getTypeSize, and
 * getDisplayMetrics returns getKeyboardHeight.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.domain.DomainBrief;
import com.selnotro.atwork.infrastructure.model.location.LocationData;
import com.selnotro.atwork.infrastructure.model.token.CachedToken;
import com.selnotro.atwork.infrastructure.model.widget.WidgetList;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import java.util.List;

/**
 * App-wide settings kept in the app's preferences.
 */
public class AppSettings {

    /**
     * Every accessor here passes this name, either to getSharedPreferences or to SharedPrefUtils,
     * so changing it moves every key to a new store and loses the saved values.
     */
    public static final String SP_NAME = "app_settings";
    private static final String KEY_TEXT_SIZE_INDEX = "text_size_index";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The text size level the user chose (the index saved by saveTextSizeIndex), 0 when none. */
    public static int getFontSizeLevel(Context context) {
        // A level that was never saved reads as 0.
        return sp(context).getInt(KEY_TEXT_SIZE_INDEX, 0);
    }

    public static void saveTextSizeIndex(Context context, int index) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        sp(context).edit().putInt(KEY_TEXT_SIZE_INDEX, index).apply();
    }

    /**
     * This key is kept apart from text_size_index, and nothing here keeps the two values in step.
     */
    private static final String KEY_TYPE_SIZE = "type_size";

    /**
     * The text size the user chose on the text size screen: 1 standard, 6 large. Screens read it
     * as the custom mode.
     */
    public static int getTypeSize(Context context) {
        // Reads as 1 (standard) until setTypeSize has been called.
        return sp(context).getInt(KEY_TYPE_SIZE, 1);
    }

    public static void setTypeSize(Context context, int typeSize) {
        sp(context).edit().putInt(KEY_TYPE_SIZE, typeSize).apply();
    }

    public static int getCustomMode(Context context) {
        return getTypeSize(context);
    }

    // ---- merged from infra ----

    /** The prefix of per-app keys that other stores build from it. */
    public static final String keyPrefix = "app_settings";

    /**
     * One Gson is shared by all the JSON accessors; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    private static String getString(Context c, String key) {
        // A missing key reads as "", which the JSON getters depend on.
        return SharedPrefUtils.getString(c, SP_NAME, key, "");
    }

    private static void putString(Context c, String key, String value) {
        SharedPrefUtils.putString(c, SP_NAME, key, value);
    }

    private static <T> T getJson(Context c, String key, Class<T> type) {
        // Gson returns null for empty input, so getLastLocation, getCachedToken and getWidgetList
        // return null when nothing has been stored.
        return GSON.fromJson(getString(c, key), type);
    }

    private static void putJson(Context c, String key, Object value) {
        // Storing null writes "", which getJson reads back as null, so a null value survives the
        // round trip.
        putString(c, key, null == value ? "" : GSON.toJson(value));
    }

    public static void setProtocolAgreed(Context context, boolean agreed) {
        SharedPrefUtils.putBoolean(context, SP_NAME, "PROTOCOL_AGREED", agreed);
    }

    public static boolean isProtocolAgreed(Context context) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, "PROTOCOL_AGREED", false);
    }

    /** The privacy policy is agreed together with the service protocol. */
    public static boolean isPrivacyAgreed(Context context) {
        // The privacy answer has no key of its own; agreeing to the protocol also counts as
        // agreeing to the privacy policy.
        return isProtocolAgreed(context);
    }

    public static boolean isAppInBackground(Context context) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, "APP_IN_BACKGROUND", false);
    }

    public static void setAppInBackground(Context context, boolean inBackground) {
        SharedPrefUtils.putBoolean(context, SP_NAME, "APP_IN_BACKGROUND", inBackground);
    }

    public static void setLockPending(Context context, boolean pending) {
        SharedPrefUtils.putBoolean(context, SP_NAME, "LOCK_PENDING", pending);
    }

    public static void setBiometricRequired(Context context, boolean required) {
        SharedPrefUtils.putBoolean(context, SP_NAME, "BIOMETRIC_REQUIRED", required);
    }

    public static boolean isClientLogReported(Context context) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, "CLIENT_LOG_REPORTED", false);
    }

    public static void setClientLogReported(Context context) {
        // This method can only set the flag to true; no method in this class clears it.
        SharedPrefUtils.putBoolean(context, SP_NAME, "CLIENT_LOG_REPORTED", true);
    }

    public static void setDeviceId(Context context, String deviceId) {
        putString(context, "DEVICE_ID", deviceId);
    }

    public static void setPushToken(Context context, String token) {
        putString(context, "PUSH_TOKEN", token);
    }

    public static void setHeytapPushToken(Context context, String token) {
        putString(context, "HEYTAP_PUSH_TOKEN", token);
    }

    public static void setVivoPushRegId(Context context, String regId) {
        putString(context, "VIVO_PUSH_REG_ID", regId);
    }

    /** The installed version code, -1 when the package can't be read. */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package that can't be found takes the catch below and gives -1, so callers must
            // handle a negative code.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The height the chat's panels take (the keyboard's, as saved), as the more panel's grid reads it. */
    public static int getDisplayMetrics(Context context) {
        return getKeyboardHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The status bar height is looked up by name among the platform's resources. An id of 0
        // means the resource was not found, and then 0 is returned instead of reading a missing
        // resource.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return 0 < id ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getKeyboardHeight(Context context) {
        // Reads as 0 until setKeyboardHeight has stored a measured height.
        return SharedPrefUtils.getInt(context, SP_NAME, "KEYBOARD_HEIGHT", 0);
    }

    public static void setKeyboardHeight(Context context, int height) {
        SharedPrefUtils.putInt(context, SP_NAME, "KEYBOARD_HEIGHT", height);
    }

    public static int getThemeStyle(Context context) {
        return getTypeSize(context);
    }

    public static int x(Context context) {
        return getTypeSize(context);
    }

    public static int getAppListViewMode(Context context) {
        return SharedPrefUtils.getInt(context, SP_NAME, "APP_LIST_VIEW_MODE", 0);
    }

    /** -1 follows the system, 0 simplified Chinese, 1 traditional Chinese, 2 English. */
    public static int getSelectedLanguage(Context context) {
        // A language that was never chosen reads as -1, which means follow the system.
        return SharedPrefUtils.getInt(context, SP_NAME, "LANGUAGE", -1);
    }

    public static void setLanguage(Context context, int language) {
        SharedPrefUtils.putInt(context, SP_NAME, "LANGUAGE", language);
    }

    public static String getCurrentDomainId(Context context) {
        return getString(context, "CURRENT_DOMAIN_ID");
    }

    public static boolean isSameLoginAccount(Context context, String account) {
        // A null account never matches. When no account has been saved the key reads as "", so an
        // empty account string matches in that case.
        return null != account && account.equals(getString(context, "LOGIN_ACCOUNT"));
    }

    public static void saveLoginAccount(Context context, String account) {
        putString(context, "LOGIN_ACCOUNT", account);
    }

    public static List<DomainBrief> getDomainBriefs(Context context) {
        // The TypeToken keeps the list's element type, so the elements come back as DomainBrief
        // objects rather than maps; the result is null when no list has been stored.
        return GSON.fromJson(getString(context, "DOMAIN_BRIEFS"), new TypeToken<List<DomainBrief>>() {
        }.getType());
    }

    public static void saveDomainBriefs(Context context, List<DomainBrief> domains) {
        putJson(context, "DOMAIN_BRIEFS", domains);
    }

    /** 1: sync the messages of the last {@link #getMessageSyncDays} days at login. */
    public static int getMessageSyncType(Context context) {
        // Reads as 0 (sync everything) until setMessageSync has run.
        return SharedPrefUtils.getInt(context, SP_NAME, "MESSAGE_SYNC_TYPE", 0);
    }

    public static int getMessageSyncDays(Context context) {
        return SharedPrefUtils.getInt(context, SP_NAME, "MESSAGE_SYNC_DAYS", 0);
    }

    /** The sync setting SyncMessagesSettingActivity chooses: type 0 (all) or 1 (the last days). */
    public static void setMessageSync(Context context, int type, int days) {
        // The type and the day count are written as two separate keys.
        SharedPrefUtils.putInt(context, SP_NAME, "MESSAGE_SYNC_TYPE", type);
        SharedPrefUtils.putInt(context, SP_NAME, "MESSAGE_SYNC_DAYS", days);
    }

    public static LocationData getLastLocation(Context context) {
        return getJson(context, "LAST_LOCATION", LocationData.class);
    }

    public static void setLastLocation(Context context, LocationData location) {
        putJson(context, "LAST_LOCATION", location);
    }

    public static CachedToken getCachedToken(Context context) {
        return getJson(context, "CACHED_TOKEN", CachedToken.class);
    }

    public static void setCachedToken(Context context, CachedToken token) {
        putJson(context, "CACHED_TOKEN", token);
    }

    public static WidgetList getWidgetList(Context context) {
        return getJson(context, "WIDGET_LIST", WidgetList.class);
    }

    public static WidgetList getCachedWidgetList(Context context) {
        return getWidgetList(context);
    }

    public static void saveWidgetList(Context context, WidgetList widgetList) {
        putJson(context, "WIDGET_LIST", widgetList);
    }

    public static void updateWidgetList(Context context, WidgetList widgetList) {
        // Updating a widget list is the same as saving it: the stored list is replaced as a whole.
        saveWidgetList(context, widgetList);
    }

    // ---- merged from infra ----

    /** The account that signed in last; empty when none has. */
    public static String getLoginAccount(Context context) {
        // This reads the key that saveLoginAccount writes and isSameLoginAccount compares against.
        return getString(context, "LOGIN_ACCOUNT");
    }
}
