package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeInfo;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import com.w6s.AppContextHolder;

import java.util.Collection;
import java.util.Set;

/**
 * The logged-in user's own settings: the current org, notifications, text size, locks, and the
 * marks the modules keep per user. Kept in the "SP_PERSONAL_SHARE_INFO" preferences.
 */
public class PersonalShareInfo {

    public static final String SP_NAME = "SP_PERSONAL_SHARE_INFO";

    private static final PersonalShareInfo sInstance = new PersonalShareInfo();

    public static PersonalShareInfo getInstance() {
        return sInstance;
    }

    // ---------------------------------------------------------------- storage

    private static String getString(Context c, String key, String def) {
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
        SharedPrefUtils.clear(AppContextHolder.getContext(), SP_NAME);
    }

    // ---------------------------------------------------------------- user, org, domain

    public boolean isInitialized(Context context) {
        return !TextUtils.isEmpty(getLoginUserId(context));
    }

    public String getLoginUserId(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    public String getUserId(Context context) {
        return getLoginUserId(context);
    }

    public String getCurrentUserId(Context context) {
        return getLoginUserId(context);
    }

    /** True when the owner code is the logged-in user's id. */
    public boolean isOwner(Context context, String ownerCode) {
        return !TextUtils.isEmpty(ownerCode) && ownerCode.equals(getLoginUserId(context));
    }

    public String getDomain(Context context) {
        return LoginUserInfo.getInstance().getLoginUserDomainId(context);
    }

    public String getCurrentDomainId(Context context) {
        return getDomain(context);
    }

    public void setCurrentOrg(Context context, String orgCode) {
        putString(context, "CURRENT_ORG", orgCode);
    }

    public String getCurrentOrg(Context context) {
        return getString(context, "CURRENT_ORG", "");
    }

    public String getCurrentOrgCode(Context context) {
        return getCurrentOrg(context);
    }

    public String getOrgCode(Context context) {
        return getCurrentOrg(context);
    }

    public String getCurrentOrgId(Context context) {
        return getCurrentOrg(context);
    }

    public void setOrgSettings(Context context, String orgSettingsJson) {
        putString(context, "ORG_SETTINGS", orgSettingsJson);
    }

    public void saveOrganizationSettings(Context context, String settingsJson) {
        putString(context, "ORGANIZATION_SETTINGS", settingsJson);
    }

    public boolean isCreateOrgEnabled(Context context) {
        return getBoolean(context, "CREATE_ORG_ENABLED", true);
    }

    public boolean isCreateOrgAllowed(Context context) {
        return isCreateOrgEnabled(context);
    }

    public void setDbVersion(Context context, int version) {
        putInt(context, "DB_VERSION", version);
    }

    public void setCommonUsingForced(Context context, boolean forced) {
        putBoolean(context, "COMMON_USING_FORCED", forced);
    }

    /** The text size level the user chose, -1 when none; level 6 is the largest. */
    public int getCustomMode(Context context) {
        return getCustomTextSizeLevel(context);
    }

    public int getMainFlowEntryCount(Context context) {
        return getInt(context, "MAIN_FLOW_ENTRY_COUNT", 0);
    }

    // ---------------------------------------------------------------- login state

    /** Days the password stays valid; 0 marks an initial password, -1 unknown. */
    public int getPasswordValidityPeriod(Context context) {
        return getInt(context, "PASSWORD_VALIDITY_PERIOD", -1);
    }

    public void setPasswordChangeState(Context context, int period) {
        putInt(context, "PASSWORD_VALIDITY_PERIOD", period);
    }

    public void setForceLoginFlag(Context context, int flag) {
        putInt(context, "FORCE_LOGIN_FLAG", flag);
    }

    public boolean isForceLogin(Context context) {
        return getInt(context, "FORCE_LOGIN_FLAG", -1) > 0;
    }

    /** Set while the login agreement screen is open. */
    public void setSigningAgreement(Context context, boolean signing) {
        putBoolean(context, "SIGNING_AGREEMENT", signing);
    }

    /** The user agreed to the service and privacy protocol, which {@link AppSettings} reads. */
    public void setAgreementSigned(Context context, boolean signed) {
        AppSettings.setProtocolAgreed(context, signed);
    }

    public void setSetupMode(Context context, int mode) {
        putInt(context, "SETUP_MODE", mode);
    }

    public boolean isSetupPromptShown(Context context) {
        return getBoolean(context, "SETUP_PROMPT_SHOWN", false);
    }

    public void setSetupPromptShown(Context context, boolean shown) {
        putBoolean(context, "SETUP_PROMPT_SHOWN", shown);
    }

    public void setPromptDismissed(Context context, boolean dismissed) {
        putBoolean(context, "SETUP_PROMPT_SKIPPED", dismissed);
    }

    public boolean isSetupPromptSkipped(Context context) {
        return getBoolean(context, "SETUP_PROMPT_SKIPPED", false);
    }

    // ---------------------------------------------------------------- locks and biometrics

    public boolean isGestureCodeEnabled(Context context) {
        return getBoolean(context, "GESTURE_CODE_ENABLED", false);
    }

    public void setGestureCodeEnabled(Context context, boolean enabled) {
        putBoolean(context, "GESTURE_CODE_ENABLED", enabled);
    }

    public void setCodeLockEnabled(Context context, boolean enabled) {
        setGestureCodeEnabled(context, enabled);
    }

    public String getGestureCode(Context context) {
        return getString(context, "GESTURE_CODE", "");
    }

    public void setGestureCode(Context context, String digest) {
        putString(context, "GESTURE_CODE", digest);
        putInt(context, "GESTURE_CODE_WRONG_TIMES", 0);
    }

    public boolean isGestureCodeSet(Context context) {
        return !TextUtils.isEmpty(getGestureCode(context));
    }

    public int getGestureCodeWrongTimes(Context context) {
        return getInt(context, "GESTURE_CODE_WRONG_TIMES", 0);
    }

    public void increaseGestureCodeWrongTimes(Context context) {
        putInt(context, "GESTURE_CODE_WRONG_TIMES", getGestureCodeWrongTimes(context) + 1);
    }

    public void setCodeLockTime(Context context, long time) {
        putLong(context, "CODE_LOCK_TIME", time);
    }

    public void setLockSetting(Context context, int setting) {
        putInt(context, "LOCK_SETTING", setting);
    }

    public boolean isFingerPrintEnabled(Context context) {
        return getBoolean(context, "FINGER_PRINT_PROTECT", false);
    }

    public boolean isFingerprintEnabled(Context context) {
        return isFingerPrintEnabled(context);
    }

    public void setFingerPrintProtect(Context context, boolean enabled) {
        putBoolean(context, "FINGER_PRINT_PROTECT", enabled);
    }

    public boolean isBiometricEnabled(Context context) {
        return isFingerPrintEnabled(context);
    }

    public void setFaceVerified(Context context, boolean verified) {
        putBoolean(context, "FACE_VERIFIED", verified);
    }

    public void setNeedLockRoute(Context context, boolean need) {
        putBoolean(context, "NEED_LOCK_ROUTE", need);
    }

    public void setBiometricAuthenticationProtectType(Context context, int type) {
        putInt(context, "BIOMETRIC_PROTECT_TYPE", type);
    }

    public int getProtectSettingValue(Context context) {
        return getInt(context, "BIOMETRIC_PROTECT_TYPE", -1);
    }

    public void setProtectFlags(Context context, int flags) {
        putInt(context, "BIOMETRIC_PROTECT_FLAGS", flags);
    }

    /** How long the app may stay in the background before the lock shows, in ms. */
    public void setProtectDuration(Context context, long duration) {
        putLong(context, "PROTECT_DURATION", duration);
    }

    public long getProtectDuration(Context context) {
        return getLong(context, "PROTECT_DURATION", 0L);
    }

    public long getLockTimeoutMillis(Context context) {
        return getProtectDuration(context);
    }

    public int getFailedAttemptCount(Context context) {
        return getInt(context, "FAILED_ATTEMPT_COUNT", 0);
    }

    public void setFailedAttemptCount(Context context, int count) {
        putInt(context, "FAILED_ATTEMPT_COUNT", count);
    }

    // ---------------------------------------------------------------- notifications and sound

    public boolean isPushNoticeEnabled(Context context) {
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
        return isPushNoticeEnabled(context);
    }

    public boolean isAppNotifyEnabled(Context context) {
        return isPushNoticeEnabled(context);
    }

    public boolean isNotifySoundEnabled(Context context) {
        return isPushVoiceEnabled(context);
    }

    public boolean isSoundTips(Context context) {
        return isPushVoiceEnabled(context);
    }

    public boolean isNotifyVibrateEnabled(Context context) {
        return isPushVibrateEnabled(context);
    }

    public boolean isVibrateTips(Context context) {
        return isPushVibrateEnabled(context);
    }

    public boolean isShowNotifyDetail(Context context) {
        return isPushDetailsEnabled(context);
    }

    public boolean isSpeakerMode(Context context) {
        return !isEarphoneMode(context);
    }

    public boolean isEarphoneMode(Context context) {
        return getBoolean(context, "EARPHONE_MODE", false);
    }

    public boolean isRobotOpen(Context context) {
        return getBoolean(context, "ROBOT_ENABLED", true);
    }

    public void setRobotEnabled(Context context, boolean enabled) {
        putBoolean(context, "ROBOT_ENABLED", enabled);
    }

    public boolean isDiscussionHelperOpen(Context context) {
        return getBoolean(context, "DISCUSSION_HELPER_OPEN", true);
    }

    // ---------------------------------------------------------------- text size and theme

    public int getThemeModeFlags(Context context) {
        return getInt(context, "THEME_MODE_FLAGS", 0);
    }

    public void setThemeModeFlags(Context context, int flags) {
        putInt(context, "THEME_MODE_FLAGS", flags);
    }

    public int getTextSizeIndex(Context context) {
        return getInt(context, "TEXT_SIZE_INDEX", 1);
    }

    public void setTextSizeIndex(Context context, int index) {
        putInt(context, "TEXT_SIZE_INDEX", index);
    }

    public void saveTextSizeIndex(Context context, int index) {
        setTextSizeIndex(context, index);
    }

    /** The user's own text size level; it makes {@link #isCustomTextSize} true. */
    public void setTypeSize(Context context, int level) {
        putInt(context, "CUSTOM_TEXT_SIZE_LEVEL", level);
    }

    public boolean isCustomTextSize(Context context) {
        return -1 != getCustomTextSizeLevel(context);
    }

    public int getCustomTextSizeLevel(Context context) {
        return getInt(context, "CUSTOM_TEXT_SIZE_LEVEL", -1);
    }

    public int getDefaultTextSizeLevel(Context context) {
        return getInt(context, "DEFAULT_TEXT_SIZE_LEVEL", 1);
    }

    public boolean isTextSizeLocked(Context context) {
        return getBoolean(context, "TEXT_SIZE_LOCKED", false);
    }

    public boolean isFontSizeSyncWebview(Context context) {
        return getBoolean(context, "FONT_SIZE_SYNC_WEBVIEW", false);
    }

    public void setFontSizeSyncWebview(Context context, boolean sync) {
        putBoolean(context, "FONT_SIZE_SYNC_WEBVIEW", sync);
    }

    public void setDefaultSkinThemeInfo(Context context, SkinThemeInfo info) {
        putString(context, "DEFAULT_SKIN_THEME", new Gson().toJson(info));
    }

    public SkinThemeInfo getDefaultSkinThemeInfo(Context context) {
        return new Gson().fromJson(getString(context, "DEFAULT_SKIN_THEME", ""), SkinThemeInfo.class);
    }

    public void clearDefaultSkinThemeInfo(Context context) {
        SharedPrefUtils.remove(context, SP_NAME, "DEFAULT_SKIN_THEME");
    }

    // ---------------------------------------------------------------- messages and sync

    public long getLastMessagesSyncTime(Context context) {
        return getLong(context, "LAST_MESSAGES_SYNC_TIME", -1L);
    }

    /** The sync point of the given user, or of the logged-in user when userId is null. */
    public void setLastMessagesSyncTime(Context context, long time, String userId) {
        String owner = null == userId ? getLoginUserId(context) : userId;
        if (TextUtils.equals(owner, getLoginUserId(context))) {
            putLong(context, "LAST_MESSAGES_SYNC_TIME", time);
        }
    }

    /** Drops the message sync marks and moves the sync point to the given time. */
    public void clearMessageRecords(Context context, long time, String userId) {
        putSet(context, "ACK_IDS", new java.util.HashSet<>());
        setLastMessagesSyncTime(context, time, userId);
    }

    public void removeAckIds(Context context, Collection<String> ackIds) {
        Set<String> ids = getSet(context, "ACK_IDS");
        ids.removeAll(ackIds);
        putSet(context, "ACK_IDS", ids);
    }

    public void saveLastSyncTime(Context context, long time) {
        putLong(context, "LAST_SYNC_TIME", time);
    }

    public String getDiscussionNotice(Context context, String discussionId) {
        String notice = getString(context, "DISCUSSION_NOTICE_" + discussionId, null);
        return TextUtils.isEmpty(notice) ? null : notice;
    }

    public void setDiscussionNotice(Context context, String discussionId, String noticeJson) {
        putString(context, "DISCUSSION_NOTICE_" + discussionId, noticeJson);
    }

    public long getLatestReadDiscussionNoticeTime(Context context, String discussionId) {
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
        ids.add(deliveryId);
        putSet(context, "MEETING_NOTICE_DELIVERY_IDS", ids);
    }

    // ---------------------------------------------------------------- friends

    public Set<String> getFriendApplyIds(Context context) {
        return getSet(context, "FRIEND_APPLY_IDS");
    }

    public void setFriendApplicationUserIds(Context context, Collection<String> userIds) {
        putSet(context, "FRIEND_APPLY_IDS", new java.util.HashSet<>(userIds));
    }

    public void addNewFriendApply(Context context, String userId) {
        Set<String> ids = getFriendApplyIds(context);
        ids.add(userId);
        putSet(context, "FRIEND_APPLY_IDS", ids);
    }

    public void removeNewFriendApply(Context context, String userId) {
        Set<String> ids = getFriendApplyIds(context);
        ids.remove(userId);
        putSet(context, "FRIEND_APPLY_IDS", ids);
    }

    // ---------------------------------------------------------------- documents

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
        return getBoolean(context, "DOC_TRANSFER_DOT", false);
    }

    public boolean canTransfer(Context context) {
        return shouldShowTransferDot(context);
    }

    // ---------------------------------------------------------------- punch

    /** The org's work start, minutes after midnight, -1 when unknown. */
    public int getStartWorkTime(Context context, String orgCode) {
        return getInt(context, "START_WORK_TIME_" + orgCode, -1);
    }

    public int getEndWorkTime(Context context, String orgCode) {
        return getInt(context, "END_WORK_TIME_" + orgCode, -1);
    }

    public void setOrgPunchStatus(Context context, String orgCode, int status) {
        putInt(context, "PUNCH_STATUS_" + orgCode, status);
    }

    public void clearOrgPunchTime(Context context, String orgCode) {
        SharedPrefUtils.remove(context, SP_NAME, "START_WORK_TIME_" + orgCode);
        SharedPrefUtils.remove(context, SP_NAME, "END_WORK_TIME_" + orgCode);
    }

    public void clearOrgPunchInterval(Context context, String orgCode) {
        SharedPrefUtils.remove(context, SP_NAME, "PUNCH_INTERVAL_" + orgCode);
    }

    /** The protect flags stored under the item type that holds them (see setProtectFlags). */
    public int getProtectFlag(Context context, Object itemType) {
        return getInt(context, "BIOMETRIC_PROTECT_FLAGS", 0);
    }
}
