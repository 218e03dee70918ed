package com.selnotro.atwork.infrastructure.manager;

import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;
import com.selnotro.atwork.infrastructure.model.domain.PasswordStrength;
import com.selnotro.atwork.infrastructure.model.domain.ProfileFieldsConfig;
import com.selnotro.atwork.infrastructure.model.domain.UserSchemaSettingItem;

import java.util.Collections;
import java.util.List;

/**
 * The settings the domain (the server's tenant) sets for its users. The feature switches start
 * enabled until the domain's settings turn one off.
 */
public class DomainSettingsManager {

    private static final DomainSettingsManager INSTANCE = new DomainSettingsManager();

    private boolean assignmentEnabled = true;
    private boolean meetingEnabled = true;
    private boolean scanQrCodeEnabled = true;
    private boolean createOrgEnabled = true;
    private boolean addFriendAllowed = true;
    private boolean userInfoSyncEnabled;
    private boolean onlineStatusEnabled = true;
    private boolean notifyEnabled = true;
    private boolean emailEnabled = true;
    private long favoriteExpireTime = -1;

    public static DomainSettingsManager getInstance() {
        return INSTANCE;
    }

    /** What a user is told who may not chat with someone. */
    public String getErrorMessage() {
        return com.w6s.AppContextHolder.getContext().getString(com.selnotro.atwork.oct.R.string.chat_permission_error);
    }

    /** Whether the domain lets the app raise notifications for new notices. */
    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /** Whether the domain offers mail, and so mail notifications. */
    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    /** How long a favorite is kept before it expires, in ms; -1 keeps it. */
    public long getFavoriteExpireTime() {
        return favoriteExpireTime;
    }

    public boolean isAssignmentEnabled() {
        return assignmentEnabled;
    }

    public boolean isMeetingEnabled() {
        return meetingEnabled;
    }

    /** The meeting service's address: the url of the BeeWorks zoom settings ("" without one). */
    public String getMeetingBaseUrl() {
        com.selnotro.atwork.infrastructure.beeworks.BeeWorks beeWorks = com.selnotro.atwork.infrastructure.beeworks.BeeWorks.getInstance();
        if (null == beeWorks.config || null == beeWorks.config.zoomConfig || null == beeWorks.config.zoomConfig.url) {
            return "";
        }
        return beeWorks.config.zoomConfig.url;
    }

    public boolean isScanQrCodeEnabled() {
        return scanQrCodeEnabled;
    }

    public boolean isCreateOrgEnabled() {
        return createOrgEnabled;
    }

    public boolean isAddFriendAllowed() {
        return addFriendAllowed;
    }

    /** Whether members' user info is fetched again each time a member list shows; off by default. */
    public boolean isUserInfoSyncEnabled() {
        return userInfoSyncEnabled;
    }

    // ---- a private-cloud domain has no docs center, so the new-bing screen offers none.
    private boolean privateCloud = false;

    public boolean isPrivateCloud() {
        return privateCloud;
    }

    // ---- lock and password settings; each starts DISABLED until the domain's
    // settings are applied through the setters.

    private CommonUsingSetting biometricSetting = CommonUsingSetting.DISABLED;
    private CommonUsingSetting gestureCodeSkipSetting = CommonUsingSetting.DISABLED;
    private CommonUsingSetting passwordChangeSetting = CommonUsingSetting.DISABLED;
    private CommonUsingSetting biometricAuthenticationProtectSetting = CommonUsingSetting.DISABLED;

    /** Whether the domain asks its users to set up a biometric or gesture lock. */
    public CommonUsingSetting getBiometricSetting() {
        return biometricSetting;
    }

    public void setBiometricSetting(CommonUsingSetting setting) {
        biometricSetting = setting;
    }

    /** The same domain setting as getBiometricSetting, under the settings screen's name. */
    public CommonUsingSetting getCommonUsingSetting() {
        return biometricSetting;
    }

    /** ENABLED lets the user skip setting a gesture code. */
    public CommonUsingSetting getGestureCodeSkipSetting() {
        return gestureCodeSkipSetting;
    }

    public void setGestureCodeSkipSetting(CommonUsingSetting setting) {
        gestureCodeSkipSetting = setting;
    }

    /** DISABLED never asks for a password change after sign-in. */
    public CommonUsingSetting getPasswordChangeSetting() {
        return passwordChangeSetting;
    }

    public void setPasswordChangeSetting(CommonUsingSetting setting) {
        passwordChangeSetting = setting;
    }

    public CommonUsingSetting getBiometricAuthenticationProtectSetting() {
        return biometricAuthenticationProtectSetting;
    }

    public void setBiometricAuthenticationProtectSetting(CommonUsingSetting setting) {
        biometricAuthenticationProtectSetting = setting;
    }

    /** The domain's vote page; empty when the domain has none. */
    private String voteUrl = "";

    public String getVoteUrl() {
        return voteUrl;
    }

    public boolean isOnlineStatusEnabled() {
        return onlineStatusEnabled;
    }

    /** Patterns of package names that the domain bans from the device; null bans none. */
    private List<String> blacklistApps;

    public List<String> getBlacklistApps() {
        return blacklistApps;
    }

    public void setBlacklistApps(List<String> patterns) {
        blacklistApps = patterns;
    }

    // ---- message validity: while it is on, a file sent expires after the
    // period (in days); off until the domain's settings turn it on.
    private boolean messageValidEnabled = false;
    private long messageValidPeriod = 7;

    public boolean isMessageValidEnabled() {
        return messageValidEnabled;
    }

    public long getMessageValidPeriod() {
        return messageValidPeriod;
    }

    /** Bings delivered before this time are not shown (unless unread); below 0 shows them all. */
    private long bingMinDeliveryTime = -1;

    public long getBingMinDeliveryTime() {
        return bingMinDeliveryTime;
    }

    public void setBingMinDeliveryTime(long time) {
        bingMinDeliveryTime = time;
    }

    // ---- watermarks: "show" puts the watermark on single chats or discussions,
    // "customer" on those discussions whose own watermark is on (WatermarkCache); none until the
    // domain's settings turn them on.
    private String userWatermarkSetting = "none";
    private String discussionWatermarkSetting = "none";

    public String getUserWatermarkSetting() {
        return userWatermarkSetting;
    }

    public String getDiscussionWatermarkSetting() {
        return discussionWatermarkSetting;
    }

    // ---- favorites: the watermark on a favorite's detail ("none" hides it), and the
    // room the user's favorites may take, in bytes.
    private String fileLabelWaterMarkSetting = "none";
    private long favoriteLimit = 100L * 1024 * 1024;

    public String getFileLabelWaterMarkSetting() {
        return fileLabelWaterMarkSetting;
    }

    public long getFavoriteLimit() {
        return favoriteLimit;
    }

    private int discussionMemberLimit = 500;

    /** The most members a discussion may have. */
    public int getDiscussionMemberLimit() {
        return discussionMemberLimit;
    }

    // ---- wallet and mail switches (for RedEnvelopeUtil and EmailUtils); the coin
    // names stay empty until the domain names its coin, and RedEnvelopeUtil then shows its own.
    private boolean redEnvelopeEnabled = true;
    private String simplifiedChineseCoinName = "";
    private String traditionalChineseCoinName = "";
    private String defaultCoinName = "";

    public boolean isRedEnvelopeEnabled() {
        return redEnvelopeEnabled;
    }

    public String getSimplifiedChineseCoinName() {
        return simplifiedChineseCoinName;
    }

    public String getTraditionalChineseCoinName() {
        return traditionalChineseCoinName;
    }

    public String getDefaultCoinName() {
        return defaultCoinName;
    }

    // ---- register and organisation settings: organisations are on and a user may
    // create one; a password needs 8 characters with letters and digits until the domain sets
    // its own rules.
    private boolean domainEnabled = true;
    private boolean companyEnabled = true;
    private boolean companyRegisterEnabled = true;
    private boolean createCompanyAllowed = true;
    private boolean autoAddDomainCompanyEnable = true;
    private PasswordStrength passwordStrength = PasswordStrength.MIDDLE;
    private List<String> passwordRegexList = Collections.singletonList("^(?=.*[A-Za-z])(?=.*\\d).{8,}$");

    public boolean isDomainEnabled() {
        return domainEnabled;
    }

    /** Whether users belong to organisations (companies) in this domain. */
    public boolean isCompanyEnabled() {
        return companyEnabled;
    }

    /** Whether a user who finds no organisation may register a new one. */
    public boolean isCompanyRegisterEnabled() {
        return companyRegisterEnabled;
    }

    public boolean isCreateCompanyAllowed() {
        return createCompanyAllowed;
    }

    /** Whether a user may create an organisation (the main screen's entry): isCreateCompanyAllowed. */
    public boolean isCreateOrgAllowed() {
        return isCreateCompanyAllowed();
    }

    // ---- the main screen's entries: applying to join an organisation and
    // searching the domain's devices are allowed until the domain's settings say otherwise.
    private boolean applyJoinOrgAllowed = true;
    private boolean deviceSearchAllowed = true;

    public boolean isApplyJoinOrgAllowed() {
        return applyJoinOrgAllowed;
    }

    public boolean isDeviceSearchAllowed() {
        return deviceSearchAllowed;
    }

    /** Whether a user may join an organisation of the domain that the search found. */
    public boolean isAutoAddDomainCompanyEnable() {
        return autoAddDomainCompanyEnable;
    }

    public PasswordStrength getPasswordStrength() {
        return passwordStrength;
    }

    /** A password is accepted when one of these patterns matches it whole. */
    public List<String> getPasswordRegexList() {
        return passwordRegexList;
    }

    // ---- named settings: values the domain sets by key, e.g. ONLY_OFFICE_BASE_URL
    // (the online editor's address; the docs center offers online editing only when it is set).
    private final java.util.Map<String, String> namedSettings = new java.util.concurrent.ConcurrentHashMap<>();

    /** The domain's value for key, "" when the domain has not set it. */
    public String getSettingValue(String key) {
        String value = namedSettings.get(key);
        return value == null ? "" : value;
    }

    public String getSetting(String key) {
        return getSettingValue(key);
    }

    // ---- session list grouping (SessionLoader): the app and the service sessions each gathered
    // behind one entry; off until the domain's settings turn it on.
    private boolean sessionGroupEnabled = false;
    private boolean appSessionGroupEnabled = false;
    private boolean serviceSessionGroupEnabled = false;

    public boolean isSessionGroupEnabled() {
        return sessionGroupEnabled;
    }

    public boolean isAppSessionGroupEnabled() {
        return appSessionGroupEnabled;
    }

    public boolean isServiceSessionGroupEnabled() {
        return serviceSessionGroupEnabled;
    }

    // ---- files: the largest file that may be sent or picked, 100 MB until the domain's settings say otherwise.
    private long maxFileLength = 100L * 1024 * 1024;

    public long getMaxFileLength() {
        return maxFileLength;
    }

    /** Search rows clear an avatar's colour filter (left by a row shown before) unless the domain says otherwise. */
    public boolean shouldClearAvatarFilter() {
        return true;
    }

    /** getMaxFileLength, as the local file lists name it. */
    public long getMaxSendFileSize() {
        return getMaxFileLength();
    }

    // ---- chat: what the chat's message menu offers; all allowed until the domain's settings say otherwise.
    private boolean forwardEnabled = true;
    private boolean dropboxEnabled = true;
    private boolean chatFileSaveEnabled = true;
    private boolean docCenterDisabled = false;
    private int unreadCheckDays = 7;

    /** Whether messages may be forwarded out of a chat. */
    public boolean isForwardEnabled() {
        return forwardEnabled;
    }

    public boolean isDropboxEnabled() {
        return dropboxEnabled;
    }

    /** Whether files of chats outside the organization may be saved. */
    public boolean isChatFileSaveEnabled() {
        return chatFileSaveEnabled;
    }

    public boolean isDocCenterDisabled() {
        return docCenterDisabled;
    }

    /** For how many days after it was sent a message's read/unread list may be checked. */
    public int getUnreadCheckDays() {
        return unreadCheckDays;
    }

    // ---- the user's own profile: its fields, the signature and the notification help.
    private List<UserSchemaSettingItem> userSchemaSettingItems;
    private boolean personalSignatureEnabled = true;
    private String notificationHelpUrl = "";

    /**
     * The fields of the user's own profile, as the domain sets them up; until it does, the ones
     * ProfileFieldsConfig gives. The same list each call.
     */
    public synchronized List<UserSchemaSettingItem> getUserSchemaSettingItems() {
        if (null == userSchemaSettingItems) {
            UserSchemaSettingItem[] items = new com.google.gson.Gson().fromJson(ProfileFieldsConfig.getFieldsJson(), UserSchemaSettingItem[].class);
            userSchemaSettingItems = new java.util.ArrayList<>(java.util.Arrays.asList(items));
        }
        return userSchemaSettingItems;
    }

    public synchronized void setUserSchemaSettingItems(List<UserSchemaSettingItem> items) {
        userSchemaSettingItems = items;
    }

    /** Whether the profile shows the user's signature. */
    public boolean isPersonalSignatureEnabled() {
        return personalSignatureEnabled;
    }

    public void setPersonalSignatureEnabled(boolean enabled) {
        personalSignatureEnabled = enabled;
    }

    /** The domain's page on notifications that don't arrive; "" when it names none. */
    public String getNotificationHelpUrl() {
        return notificationHelpUrl;
    }

    // ---- a user's card: which parts of it the domain shows; all on until the
    // domain's settings turn them off. The sync setting below 0 hides saving to phone contacts.
    private boolean signatureEnabled = true;
    private boolean inviteJoinOrgEnabled = true;
    private boolean genderEnabled = true;
    private int syncContactSetting = 0;

    /** isOnlineStatusEnabled, as the card names it. */
    public boolean isShowUserOnlineStatus() {
        return isOnlineStatusEnabled();
    }

    /** Whether the robot (the main screen's voice search) is on: AtworkConfig.ROBOT_ENABLED. */
    public boolean isRobotEnabled() {
        return com.selnotro.atwork.infrastructure.support.AtworkConfig.ROBOT_ENABLED;
    }

    /** Whether users may have friends: isAddFriendAllowed. */
    public boolean isFriendEnabled() {
        return isAddFriendAllowed();
    }

    public boolean isSignatureEnabled() {
        return signatureEnabled;
    }

    public boolean isInviteJoinOrgEnabled() {
        return inviteJoinOrgEnabled;
    }

    public boolean isGenderEnabled() {
        return genderEnabled;
    }

    public int getSyncContactSetting() {
        return syncContactSetting;
    }

    /** getErrorMessage, as the card names it. */
    public String getChatPermissionTip() {
        return getErrorMessage();
    }
}
