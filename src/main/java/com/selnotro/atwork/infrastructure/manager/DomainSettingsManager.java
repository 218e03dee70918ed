package com.selnotro.atwork.infrastructure.manager;

import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting;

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
    private boolean onlineStatusEnabled = true;
    private boolean notifyEnabled = true;

    public static DomainSettingsManager getInstance() {
        return INSTANCE;
    }

    /** Whether the domain lets the app raise notifications for new notices. */
    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isAssignmentEnabled() {
        return assignmentEnabled;
    }

    public boolean isMeetingEnabled() {
        return meetingEnabled;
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

    // ---- lock and password settings (part login); each starts DISABLED until the domain's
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

    private int discussionMemberLimit = 500;

    /** The most members a discussion may have. */
    public int getDiscussionMemberLimit() {
        return discussionMemberLimit;
    }

    /** Bings delivered before this time are not shown (unless unread); below 0 shows them all. */
    private long bingMinDeliveryTime = -1;

    public long getBingMinDeliveryTime() {
        return bingMinDeliveryTime;
    }

    public void setBingMinDeliveryTime(long time) {
        bingMinDeliveryTime = time;
    }
}
