/*
 * Reads and writes the person's device settings in one SharedPreferences file named SP_NAME,
 * through two paths. sp(context) edits use the lower-case KEY_* constants, and the private static
 * helpers pass the same SP_NAME to SharedPrefUtils with upper-case literal keys. User id and
 * domain are not kept here: each call fetches them from LoginUserInfo, so isInitialized, isOwner
 * and the id getters follow that store. Per-organisation, per-discussion and per-volume values
 * share the file by appending the id to a key prefix. Id collections are string sets that are
 * read, changed and written back whole, and object values round-trip through Gson as JSON.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeInfo;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import com.w6s.AppContextHolder;
import java.util.Collection;
import java.util.Set;

/**
 * Settings of the signed-in person on this device: the gesture code and its lock, the biometric
 * protection, the agreement and login flags and the message sync point. Several callers use
 * different names for one setting (code lock and gesture code, fingerprint protect and enabled,
 * lock setting and setup mode); each such name reads and writes the same key.
 */
public class PersonalShareInfo extends BaseStore {

    /**
     * A fixed name rather than BaseStore.getSpName, so these values are not split per user and
     * stay in place until a clear method runs.
     */
    private static final String SP_NAME = "personal_share_info";

    private static final String KEY_GESTURE_CODE = "gesture_code";
    private static final String KEY_GESTURE_CODE_ENABLED = "gesture_code_enabled";
    private static final String KEY_GESTURE_CODE_WRONG_TIMES = "gesture_code_wrong_times";
    private static final String KEY_CODE_LOCK_TIME = "code_lock_time";
    private static final String KEY_FAILED_ATTEMPT_COUNT = "failed_attempt_count";
    private static final String KEY_PROTECT_DURATION = "protect_duration";
    /**
     * getProtectFlag and setProtectFlags use this string as the whole key; nothing is appended to
     * the trailing underscore.
     */
    private static final String KEY_PROTECT_FLAGS = "protect_flags_";
    private static final String KEY_PROTECT_SETTING = "protect_setting";
    private static final String KEY_BIOMETRIC_ENABLED = "biometric_enabled";
    private static final String KEY_FINGERPRINT_ENABLED = "fingerprint_enabled";
    private static final String KEY_NEED_LOCK_ROUTE = "need_lock_route";
    private static final String KEY_SETUP_MODE = "setup_mode";
    private static final String KEY_SETUP_PROMPT_SHOWN = "setup_prompt_shown";
    private static final String KEY_SETUP_PROMPT_SKIPPED = "setup_prompt_skipped";
    private static final String KEY_PROMPT_DISMISSED = "prompt_dismissed";
    private static final String KEY_FORCE_LOGIN = "force_login";
    private static final String KEY_PASSWORD_VALIDITY = "password_validity_period";
    private static final String KEY_PASSWORD_CHANGE_STATE = "password_change_state";
    private static final String KEY_LAST_MESSAGES_SYNC_TIME = "last_messages_sync_time";
    private static final String KEY_AGREEMENT_SIGNED = "agreement_signed";
    private static final String KEY_SIGNING_AGREEMENT = "signing_agreement";
    private static final String KEY_COMMON_USING_FORCED = "common_using_forced";

    private static final PersonalShareInfo INSTANCE = new PersonalShareInfo();

    public static PersonalShareInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Opened anew on every call. Android caches the instance per name, so an edit applied through
     * one call is seen by the next.
     */
    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Wipes every setting, as when the user signs out. */
    public void clear(Context context) {
        // apply changes the in-memory map at once and writes to disk in the background, so a read
        // right after clear already sees the defaults.
        sp(context).edit().clear().apply();
    }

    // ---- gesture code

    public void setGestureCode(Context context, String code) {
        // The new code and a zeroed wrong-attempt counter go in one edit, so failures counted
        // against an old code don't carry over to the new one.
        sp(context).edit().putString(KEY_GESTURE_CODE, code).putInt(KEY_GESTURE_CODE_WRONG_TIMES, 0).apply();
    }

    public String getGestureCode(Context context) {
        // "" until a code is stored; isGestureCodeSet relies on this to report no code.
        return sp(context).getString(KEY_GESTURE_CODE, "");
    }

    public void setGestureCodeEnabled(Context context, boolean enabled) {
        sp(context).edit().putBoolean(KEY_GESTURE_CODE_ENABLED, enabled).apply();
    }

    public void setCodeLockEnabled(Context context, boolean enabled) {
        setGestureCodeEnabled(context, enabled);
    }

    public boolean isGestureCodeEnabled(Context context) {
        // Off by default, so a fresh install has no gesture lock even if a code is stored.
        return sp(context).getBoolean(KEY_GESTURE_CODE_ENABLED, false);
    }

    /** The gesture lock is on and a code is stored. */
    public boolean isGestureCodeSet(Context context) {
        // Both must hold: the lock switched on and a non-empty code. With either one alone the
        // result is false.
        return isGestureCodeEnabled(context) && !getGestureCode(context).isEmpty();
    }

    public void increaseGestureCodeWrongTimes(Context context) {
        // Reads the count and writes it plus one. Because apply updates memory at once, three
        // quick calls on one thread give 3.
        sp(context).edit().putInt(KEY_GESTURE_CODE_WRONG_TIMES, getGestureCodeWrongTimes(context) + 1).apply();
    }

    public int getGestureCodeWrongTimes(Context context) {
        return sp(context).getInt(KEY_GESTURE_CODE_WRONG_TIMES, 0);
    }

    public void setCodeLockTime(Context context, long time) {
        sp(context).edit().putLong(KEY_CODE_LOCK_TIME, time).apply();
    }

    // ---- biometric protection

    public int getFailedAttemptCount(Context context) {
        // A counter separate from the gesture wrong-times count; only setFailedAttemptCount or a
        // clear changes it.
        return sp(context).getInt(KEY_FAILED_ATTEMPT_COUNT, 0);
    }

    public void setFailedAttemptCount(Context context, int count) {
        sp(context).edit().putInt(KEY_FAILED_ATTEMPT_COUNT, count).apply();
    }

    public void setProtectDuration(Context context, long millis) {
        sp(context).edit().putLong(KEY_PROTECT_DURATION, millis).apply();
    }

    public long getProtectDuration(Context context) {
        // 0 until a duration is stored, and getLockTimeoutMillis returns the same value.
        return sp(context).getLong(KEY_PROTECT_DURATION, 0L);
    }

    /** How long the app may stay in the background before it locks: the protect duration. */
    public long getLockTimeoutMillis(Context context) {
        return getProtectDuration(context);
    }

    public int getProtectFlag(Context context, Object itemType) {
        // itemType does not enter the key, so each call returns the single value setProtectFlags
        // last stored, or 0 if none.
        return sp(context).getInt(KEY_PROTECT_FLAGS, 0);
    }

    public void setProtectFlags(Context context, int flags) {
        sp(context).edit().putInt(KEY_PROTECT_FLAGS, flags).apply();
    }

    public int getProtectSettingValue(Context context) {
        // -1 means no protect type has been chosen; setBiometricAuthenticationProtectType writes
        // this same key.
        return sp(context).getInt(KEY_PROTECT_SETTING, -1);
    }

    public void setBiometricAuthenticationProtectType(Context context, int value) {
        sp(context).edit().putInt(KEY_PROTECT_SETTING, value).apply();
    }

    public boolean isBiometricEnabled(Context context) {
        // False by default, and kept under its own key, apart from the fingerprint switch.
        return sp(context).getBoolean(KEY_BIOMETRIC_ENABLED, false);
    }

    public boolean isFingerprintEnabled(Context context) {
        return sp(context).getBoolean(KEY_FINGERPRINT_ENABLED, false);
    }

    public boolean isFingerPrintEnabled(Context context) {
        return isFingerprintEnabled(context);
    }

    public void setFingerPrintProtect(Context context, boolean enabled) {
        // Writes the key that isFingerprintEnabled and isFingerPrintEnabled read.
        sp(context).edit().putBoolean(KEY_FINGERPRINT_ENABLED, enabled).apply();
    }

    public void setNeedLockRoute(Context context, boolean need) {
        sp(context).edit().putBoolean(KEY_NEED_LOCK_ROUTE, need).apply();
    }

    /** 2 marks a setup the domain forces; -1 clears it. */
    public void setSetupMode(Context context, int mode) {
        sp(context).edit().putInt(KEY_SETUP_MODE, mode).apply();
    }

    public void setLockSetting(Context context, int mode) {
        setSetupMode(context, mode);
    }

    public boolean isSetupPromptShown(Context context) {
        return sp(context).getBoolean(KEY_SETUP_PROMPT_SHOWN, false);
    }

    public void setSetupPromptShown(Context context, boolean shown) {
        sp(context).edit().putBoolean(KEY_SETUP_PROMPT_SHOWN, shown).apply();
    }

    public boolean isSetupPromptSkipped(Context context) {
        return sp(context).getBoolean(KEY_SETUP_PROMPT_SKIPPED, false);
    }

    public void setPromptDismissed(Context context, boolean dismissed) {
        sp(context).edit().putBoolean(KEY_PROMPT_DISMISSED, dismissed).apply();
    }

    // ---- login

    public boolean isForceLogin(Context context) {
        // Only a stored 1 counts. The default -1, a cleared -1 or any other number, such as 2,
        // reads as false.
        return 1 == sp(context).getInt(KEY_FORCE_LOGIN, -1);
    }

    /** 1 forces the next start through login; -1 clears it. */
    public void setForceLoginFlag(Context context, int flag) {
        sp(context).edit().putInt(KEY_FORCE_LOGIN, flag).apply();
    }

    /** Days the password stays valid; -1 when the server gave none, 0 for an initial password. */
    public int getPasswordValidityPeriod(Context context) {
        return sp(context).getInt(KEY_PASSWORD_VALIDITY, -1);
    }

    public void setPasswordValidityPeriod(Context context, int days) {
        sp(context).edit().putInt(KEY_PASSWORD_VALIDITY, days).apply();
    }

    public void setPasswordChangeState(Context context, int state) {
        sp(context).edit().putInt(KEY_PASSWORD_CHANGE_STATE, state).apply();
    }

    public long getLastMessagesSyncTime(Context context) {
        // -1 until a sync point is stored; clearMessageRecords also sets this key.
        return sp(context).getLong(KEY_LAST_MESSAGES_SYNC_TIME, -1L);
    }

    public void setLastMessagesSyncTime(Context context, long time, Object source) {
        // Only the time is kept; source is not written anywhere.
        sp(context).edit().putLong(KEY_LAST_MESSAGES_SYNC_TIME, time).apply();
    }

    public void setAgreementSigned(Context context, boolean signed) {
        // Stored here first, then mirrored to AppSettings, so both places hold the same answer.
        sp(context).edit().putBoolean(KEY_AGREEMENT_SIGNED, signed).apply();
        // The agreement covers the privacy policy that the app settings gate the startup on.
        AppSettings.setProtocolAgreed(context, signed);
    }

    public void setSigningAgreement(Context context, boolean signing) {
        sp(context).edit().putBoolean(KEY_SIGNING_AGREEMENT, signing).apply();
    }

    public void setCommonUsingForced(Context context, boolean forced) {
        sp(context).edit().putBoolean(KEY_COMMON_USING_FORCED, forced).apply();
    }

    // ---- organisation, user and display (workbench)

    private static final String KEY_CURRENT_ORG = "current_org";
    private static final String KEY_TYPE_SIZE = "type_size";
    private static final String KEY_MAIN_FLOW_ENTRY_COUNT = "main_flow_entry_count";
    private static final String KEY_CREATE_ORG_ENABLED = "create_org_enabled";
    private static final String KEY_CREATE_ORG_ALLOWED = "create_org_allowed";

    /** The code of the organisation the user works in now; empty before one is chosen. */
    public String getCurrentOrg(Context context) {
        return sp(context).getString(KEY_CURRENT_ORG, "");
    }

    public void setCurrentOrg(Context context, String orgCode) {
        sp(context).edit().putString(KEY_CURRENT_ORG, orgCode).apply();
    }

    public String getCurrentOrgCode(Context context) {
        return getCurrentOrg(context);
    }

    /** The signed-in user, as LoginUserInfo stores it at login. */
    public String getLoginUserId(Context context) {
        // Delegates on every call, so the value follows the latest login LoginUserInfo stored;
        // that call also sets AtworkConfig.USER_ID to the id it reads.
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    /** The text size the user chose (see setTypeSize), read by the app list's layout. */
    public int getCustomMode(Context context) {
        // Reads the key setTypeSize writes, with default 1, the standard level.
        return sp(context).getInt(KEY_TYPE_SIZE, 1);
    }

    /** The text size level: 1 standard, 6 large. */
    public void setTypeSize(Context context, int typeSize) {
        // Stored as given; values outside 1 to 6 are not checked.
        sp(context).edit().putInt(KEY_TYPE_SIZE, typeSize).apply();
    }

    public int getMainFlowEntryCount(Context context) {
        // 0 until something writes this key; no setter for it exists in this class.
        return sp(context).getInt(KEY_MAIN_FLOW_ENTRY_COUNT, 0);
    }

    public boolean isCreateOrgEnabled(Context context) {
        // Defaults to true, so creating an organisation stays enabled until false is stored; the
        // same holds for the allowed flag below.
        return sp(context).getBoolean(KEY_CREATE_ORG_ENABLED, true);
    }

    public boolean isCreateOrgAllowed(Context context) {
        return sp(context).getBoolean(KEY_CREATE_ORG_ALLOWED, true);
    }

    // ---- merged from infra ----


    private static String getString(Context c, String key, String def) {
        // These helpers give SharedPrefUtils the same SP_NAME that sp(context) opens, so the
        // upper-case keys sit beside the lower-case ones.
        return SharedPrefUtils.getString(c, SP_NAME, key, def);
    }

    private static void putString(Context c, String key, String value) {
        SharedPrefUtils.putString(c, SP_NAME, key, value);
    }

    private static boolean getBoolean(Context c, String key, boolean def) {
        return SharedPrefUtils.getBoolean(c, SP_NAME, key, def);
    }

    private static void putBoolean(Context c, String key, boolean value) {
        SharedPrefUtils.putBoolean(c, SP_NAME, key, value);
    }

    private static int getInt(Context c, String key, int def) {
        return SharedPrefUtils.getInt(c, SP_NAME, key, def);
    }

    private static void putInt(Context c, String key, int value) {
        SharedPrefUtils.putInt(c, SP_NAME, key, value);
    }

    private static long getLong(Context c, String key, long def) {
        return SharedPrefUtils.getLong(c, SP_NAME, key, def);
    }

    private static void putLong(Context c, String key, long value) {
        SharedPrefUtils.putLong(c, SP_NAME, key, value);
    }

    private static Set<String> getSet(Context c, String key) {
        return SharedPrefUtils.getStringSet(c, SP_NAME, key);
    }

    private static void putSet(Context c, String key, Set<String> value) {
        SharedPrefUtils.putStringSet(c, SP_NAME, key, value);
    }

    /** Forgets every personal setting. */
    public void clear() {
        // Takes the context from AppContextHolder, for callers with no Context at hand, and clears
        // the file named SP_NAME as clear(Context) does.
        SharedPrefUtils.clear(AppContextHolder.getContext(), SP_NAME);
    }

    public boolean isInitialized(Context context) {
        // True once LoginUserInfo holds a non-empty user id; no key of this file affects it.
        return !TextUtils.isEmpty(getLoginUserId(context));
    }

    public String getUserId(Context context) {
        return getLoginUserId(context);
    }

    public String getCurrentUserId(Context context) {
        return getLoginUserId(context);
    }

    /** True when the owner code is the logged-in user's id. */
    public boolean isOwner(Context context, String ownerCode) {
        // The isEmpty guard matters: with nobody logged in the stored id is "", and an empty
        // ownerCode would otherwise match it. Here ("" , no login) gives false.
        return !TextUtils.isEmpty(ownerCode) && ownerCode.equals(getLoginUserId(context));
    }

    public String getDomain(Context context) {
        return LoginUserInfo.getInstance().getLoginUserDomainId(context);
    }

    public String getCurrentDomainId(Context context) {
        return getDomain(context);
    }

    public String getOrgCode(Context context) {
        return getCurrentOrg(context);
    }

    public String getCurrentOrgId(Context context) {
        return getCurrentOrg(context);
    }

    public void setOrgSettings(Context context, String orgSettingsJson) {
        saveOrganizationSettings(context, orgSettingsJson);
    }

    public void saveOrganizationSettings(Context context, String settingsJson) {
        // Stored as raw JSON without checking; getOrganizationSettings parses it later as a map
        // keyed by organization code.
        putString(context, "ORGANIZATION_SETTINGS", settingsJson);
    }

    /** The organization settings saved last, by organization code; null before any were saved. */
    public java.util.Map<String, OrganizationSettings> getOrganizationSettings(Context context) {
        String json = getString(context, "ORGANIZATION_SETTINGS", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass carries the generic Map type, so Gson builds
        // OrganizationSettings values rather than plain maps.
        return new Gson().fromJson(json, new TypeToken<java.util.Map<String, OrganizationSettings>>() {
        }.getType());
    }

    public void setDbVersion(Context context, int version) {
        // Only a setter exists in this class; the value is kept under DB_VERSION.
        putInt(context, "DB_VERSION", version);
    }

    public void setFaceVerified(Context context, boolean verified) {
        putBoolean(context, "FACE_VERIFIED", verified);
    }

    public boolean isPushNoticeEnabled(Context context) {
        // The PUSH_* switches default to true, so notice, voice, vibration and details start on
        // until turned off.
        return getBoolean(context, "PUSH_NOTICE", true);
    }

    public void setPushNoticeEnabled(Context context, boolean enabled) {
        putBoolean(context, "PUSH_NOTICE", enabled);
    }

    public boolean isPushVoiceEnabled(Context context) {
        return getBoolean(context, "PUSH_VOICE", true);
    }

    public void setPushVoiceEnabled(Context context, boolean enabled) {
        putBoolean(context, "PUSH_VOICE", enabled);
    }

    public boolean isPushVibrateEnabled(Context context) {
        return getBoolean(context, "PUSH_VIBRATE", true);
    }

    public void setPushVibrateEnabled(Context context, boolean enabled) {
        putBoolean(context, "PUSH_VIBRATE", enabled);
    }

    public boolean isPushDetailsEnabled(Context context) {
        return getBoolean(context, "PUSH_DETAILS", true);
    }

    public void setPushDetailsEnabled(Context context, boolean enabled) {
        putBoolean(context, "PUSH_DETAILS", enabled);
    }

    public boolean isNotifyEnabled(Context context) {
        // This getter and the other isNotify* and isShowNotifyDetail getters read the PUSH_*
        // switches under other names, so a set through setPush* changes them too.
        return isPushNoticeEnabled(context);
    }

    public boolean isAppNotifyEnabled(Context context) {
        return isPushNoticeEnabled(context);
    }

    public boolean isNotifySoundEnabled(Context context) {
        return isPushVoiceEnabled(context);
    }

    /** Whether the app itself rings for a new message instead of a notification; no screen turns it on. */
    public boolean isSoundTips(Context context) {
        return getBoolean(context, "SOUND_TIPS", false);
    }

    public boolean isNotifyVibrateEnabled(Context context) {
        return isPushVibrateEnabled(context);
    }

    /** Whether the app itself vibrates for a new message instead of a notification; no screen turns it on. */
    public boolean isVibrateTips(Context context) {
        return getBoolean(context, "VIBRATE_TIPS", false);
    }

    public boolean isShowNotifyDetail(Context context) {
        return isPushDetailsEnabled(context);
    }

    public boolean isSpeakerMode(Context context) {
        // Defined as the opposite of earphone mode. With nothing stored, earphone mode is false,
        // so speaker mode is on.
        return !isEarphoneMode(context);
    }

    public boolean isEarphoneMode(Context context) {
        return getBoolean(context, "EARPHONE_MODE", false);
    }

    public boolean isRobotOpen(Context context) {
        // The robot switches (enabled, shake open, click open) all default to true.
        return getBoolean(context, "ROBOT_ENABLED", true);
    }

    public void setRobotEnabled(Context context, boolean enabled) {
        putBoolean(context, "ROBOT_ENABLED", enabled);
    }

    /** Whether shaking the phone opens the robot. */
    public boolean isRobotShakeOpen(Context context) {
        return getBoolean(context, "ROBOT_SHAKE_OPEN", true);
    }

    public void setRobotShakeOpen(Context context, boolean open) {
        putBoolean(context, "ROBOT_SHAKE_OPEN", open);
    }

    /** Whether a click opens the robot. */
    public boolean isRobotClickOpen(Context context) {
        return getBoolean(context, "ROBOT_CLICK_OPEN", true);
    }

    public void setRobotClickOpen(Context context, boolean open) {
        putBoolean(context, "ROBOT_CLICK_OPEN", open);
    }

    public boolean isDiscussionHelperOpen(Context context) {
        return getBoolean(context, "DISCUSSION_HELPER_OPEN", true);
    }

    public int getThemeModeFlags(Context context) {
        // 0 until flags are stored, so no theme mode bit is set by default.
        return getInt(context, "THEME_MODE_FLAGS", 0);
    }

    public void setThemeModeFlags(Context context, int flags) {
        putInt(context, "THEME_MODE_FLAGS", flags);
    }

    public int getTextSizeIndex(Context context) {
        // Same key as getCustomTextSizeLevel but with default 1. With nothing stored this returns
        // 1 while the level reads -1.
        return getInt(context, "TEXT_SIZE_INDEX", 1);
    }

    public void setTextSizeIndex(Context context, int index) {
        putInt(context, "TEXT_SIZE_INDEX", index);
    }

    public void saveTextSizeIndex(Context context, int index) {
        setTextSizeIndex(context, index);
    }

    public boolean isCustomTextSize(Context context) {
        // True once any index is stored, even 1. With nothing stored it gives -1, so false; after
        // saveTextSizeIndex(1) it gives 1, so true.
        return -1 != getCustomTextSizeLevel(context);
    }

    /** The text size level the user chose (saveTextSizeIndex), -1 when none. */
    public int getCustomTextSizeLevel(Context context) {
        return getInt(context, "TEXT_SIZE_INDEX", -1);
    }

    public int getDefaultTextSizeLevel(Context context) {
        // Defaults to 1 when no default level is stored.
        return getInt(context, "DEFAULT_TEXT_SIZE_LEVEL", 1);
    }

    public boolean isTextSizeLocked(Context context) {
        return getBoolean(context, "TEXT_SIZE_LOCKED", false);
    }

    public boolean isFontSizeSyncWebview(Context context) {
        // False by default, so web pages keep their own font size unless turned on.
        return getBoolean(context, "FONT_SIZE_SYNC_WEBVIEW", false);
    }

    public void setFontSizeSyncWebview(Context context, boolean sync) {
        putBoolean(context, "FONT_SIZE_SYNC_WEBVIEW", sync);
    }

    public void setDefaultSkinThemeInfo(Context context, SkinThemeInfo info) {
        // The whole object is serialized with Gson, and getDefaultSkinThemeInfo parses it back.
        putString(context, "DEFAULT_SKIN_THEME", new Gson().toJson(info));
    }

    public SkinThemeInfo getDefaultSkinThemeInfo(Context context) {
        // Gson returns null for the empty default, so the result is null before any theme is saved
        // or after clearDefaultSkinThemeInfo.
        return new Gson().fromJson(getString(context, "DEFAULT_SKIN_THEME", ""), SkinThemeInfo.class);
    }

    public void clearDefaultSkinThemeInfo(Context context) {
        // Removes the key instead of writing "", so the next read falls back to its default.
        SharedPrefUtils.remove(context, SP_NAME, "DEFAULT_SKIN_THEME");
    }

    /** Drops the message sync marks and moves the sync point to the given time. */
    public void clearMessageRecords(Context context, long time, String userId) {
        // The ack set is emptied before the sync point moves, so no ids from before the new start
        // time remain.
        putSet(context, "ACK_IDS", new java.util.HashSet<>());
        // userId goes in as the source argument, which setLastMessagesSyncTime does not keep.
        setLastMessagesSyncTime(context, time, userId);
    }

    public void removeAckIds(Context context, Collection<String> ackIds) {
        Set<String> ids = getSet(context, "ACK_IDS");
        // The whole set is rewritten under ACK_IDS; ids not in it are ignored by removeAll.
        ids.removeAll(ackIds);
        putSet(context, "ACK_IDS", ids);
    }

    public void saveLastSyncTime(Context context, long time) {
        // LAST_SYNC_TIME is a separate key from the message sync point, which this call does not
        // move.
        putLong(context, "LAST_SYNC_TIME", time);
    }

    public String getDiscussionNotice(Context context, String discussionId) {
        String notice = getString(context, "DISCUSSION_NOTICE_" + discussionId, null);
        // A missing key (default null) and a stored empty string both come back as null, so
        // callers test only for null.
        return TextUtils.isEmpty(notice) ? null : notice;
    }

    public void setDiscussionNotice(Context context, String discussionId, String noticeJson) {
        putString(context, "DISCUSSION_NOTICE_" + discussionId, noticeJson);
    }

    public long getLatestReadDiscussionNoticeTime(Context context, String discussionId) {
        // -1 while the discussion's notice was never read; each discussion gets its own key by
        // appending its id.
        return getLong(context, "DISCUSSION_NOTICE_READ_" + discussionId, -1L);
    }

    public void setLatestReadDiscussionNoticeTime(Context context, String discussionId, long time) {
        putLong(context, "DISCUSSION_NOTICE_READ_" + discussionId, time);
    }

    public Set<String> getMeetingNoticeDeliveryIds(Context context) {
        return getSet(context, "MEETING_NOTICE_DELIVERY_IDS");
    }

    public void addMeetingNoticeDeliveryId(Context context, String deliveryId) {
        Set<String> ids = getMeetingNoticeDeliveryIds(context);
        // A Set ignores an id already present; the set is still written back whole.
        ids.add(deliveryId);
        putSet(context, "MEETING_NOTICE_DELIVERY_IDS", ids);
    }

    public Set<String> getFriendApplyIds(Context context) {
        return getSet(context, "FRIEND_APPLY_IDS");
    }

    public void setFriendApplicationUserIds(Context context, Collection<String> userIds) {
        // Replaces the stored set with a new HashSet of userIds, so duplicates in the collection
        // collapse.
        putSet(context, "FRIEND_APPLY_IDS", new java.util.HashSet<>(userIds));
    }

    public void addNewFriendApply(Context context, String userId) {
        Set<String> ids = getFriendApplyIds(context);
        ids.add(userId);
        putSet(context, "FRIEND_APPLY_IDS", ids);
    }

    public void removeNewFriendApply(Context context, String userId) {
        Set<String> ids = getFriendApplyIds(context);
        // Removing an id not present leaves the set as it was, though it is still rewritten.
        ids.remove(userId);
        putSet(context, "FRIEND_APPLY_IDS", ids);
    }

    public void setTransferDotVisible(Context context, boolean visible) {
        putBoolean(context, "DOC_TRANSFER_DOT", visible);
    }

    public void setShowDocTransferDot(Context context, boolean visible) {
        setTransferDotVisible(context, visible);
    }

    public void setHasNewDocTransfer(Context context, boolean hasNew) {
        setTransferDotVisible(context, hasNew);
    }

    public boolean shouldShowTransferDot(Context context) {
        // setTransferDotVisible, setShowDocTransferDot and setHasNewDocTransfer all write this
        // flag, and canTransfer reads it too; default false.
        return getBoolean(context, "DOC_TRANSFER_DOT", false);
    }

    public boolean canTransfer(Context context) {
        return shouldShowTransferDot(context);
    }

    /** The org's work start, minutes after midnight, -1 when unknown. */
    public int getStartWorkTime(Context context, String orgCode) {
        return getInt(context, "START_WORK_TIME_" + orgCode, -1);
    }

    public int getEndWorkTime(Context context, String orgCode) {
        // -1 until stored, like the start time. clearOrgPunchTime removes both keys, so both read
        // -1 again.
        return getInt(context, "END_WORK_TIME_" + orgCode, -1);
    }

    public void setOrgPunchStatus(Context context, String orgCode, int status) {
        // Kept per organisation by appending orgCode to the key; string concatenation turns a null
        // code into the suffix "null".
        putInt(context, "PUNCH_STATUS_" + orgCode, status);
    }

    public void clearOrgPunchTime(Context context, String orgCode) {
        SharedPrefUtils.remove(context, SP_NAME, "START_WORK_TIME_" + orgCode);
        SharedPrefUtils.remove(context, SP_NAME, "END_WORK_TIME_" + orgCode);
    }

    public void clearOrgPunchInterval(Context context, String orgCode) {
        // Removes only the interval; the org's start time, end time and punch status stay.
        SharedPrefUtils.remove(context, SP_NAME, "PUNCH_INTERVAL_" + orgCode);
    }

    // ---- wallet

    /** The wallet as the server last answered it, null before. */
    public com.selnotro.atwork.infrastructure.model.wallet.Wallet getWalletInfo(Context context) {
        // Gson returns null for "", which setWalletInfo stores for a null wallet, so a cleared or
        // never-saved wallet reads as null.
        return new Gson().fromJson(getString(context, "WALLET_INFO", ""), com.selnotro.atwork.infrastructure.model.wallet.Wallet.class);
    }

    public com.selnotro.atwork.infrastructure.model.wallet.Wallet getWallet(Context context) {
        return getWalletInfo(context);
    }

    public void setWalletInfo(Context context, com.selnotro.atwork.infrastructure.model.wallet.Wallet wallet) {
        putString(context, "WALLET_INFO", null == wallet ? "" : new Gson().toJson(wallet));
    }

    // ---- docs center

    /** Whether the org (orgId) lets members make their own share spaces, as its volume list says. */
    public void saveVolumeSettings(Context context, String orgId, boolean customVolumeEnabled) {
        // One boolean per organisation, kept apart by appending orgId to the key.
        sp(context).edit().putBoolean("doc_custom_volume_enabled_" + orgId, customVolumeEnabled).apply();
    }
}
