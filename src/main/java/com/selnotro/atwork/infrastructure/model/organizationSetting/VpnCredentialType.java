package com.selnotro.atwork.infrastructure.model.organizationSetting;

/**
 * Whose account signs in to a VPN: the user's own sign-in, one account the organization gives
 * everybody, or one that the user enters for it.
 */
public enum VpnCredentialType {
    USER,
    GLOBAL,
    OTHER
}
