/*
 * Shared mutable log tag plus event enums for login UI results and chairman request and release
 * outcomes.
 */
package com.talnolin.cloundlink.modulev2.common.constant;

public class Constant {
    /**
     * Static and mutable, starting empty; any code can read or overwrite it.
     */
    public static String lastLogTag = "";

    public enum LoginUIEvent {
        VOIP_LOGIN_SUCCESS,
        LOGIN_FAILED,
        AUTH_FAILED,
        FIREWALL_DETECT_FAILED,
        BUILD_STG_FAILED,
        LOGOUT,
        FIRST_CHANGE_PWD,
        CHANGE_PWD
    }

    public enum ParticipantEvent {
        REQUEST_CHAIRMAN_SUCCESS,
        REQUEST_CHAIRMAN_FAILED,
        RELEASE_CHAIRMAN_FAILED,
        RELEASE_CHAIRMAN_SUCCESS
    }
}
