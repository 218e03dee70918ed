package com.selnotro.atwork.infrastructure.manager;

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

    public static DomainSettingsManager getInstance() {
        return INSTANCE;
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

    public boolean isOnlineStatusEnabled() {
        return onlineStatusEnabled;
    }
}
