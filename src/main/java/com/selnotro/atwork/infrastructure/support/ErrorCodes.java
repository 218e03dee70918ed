package com.selnotro.atwork.infrastructure.support;

/**
 * Server error codes the app reacts to, and the broadcasts that report the IM connection's state
 * and toasts to show.
 */
public class ErrorCodes {

    /** The discussion no longer exists. */
    public static final int DISCUSSION_NOT_FOUND = 204003;

    /** The user is no longer a member of the discussion. */
    public static final int NOT_DISCUSSION_MEMBER = 204004;

    public static final String IM_STATUS_ACTION = "ACTION_IM_STATUS";
    public static final String IM_STATUS_EXTRA = "EXTRA_IM_STATUS";
    public static final String IM_STATUS_ERROR = "IM_STATUS_ERROR";
    public static final String IM_STATUS_RECOVERED = "IM_STATUS_RECOVERED";

    public static final String ACTION_SHOW_TOAST = "ACTION_SHOW_TOAST";
    public static final String EXTRA_TOAST_TEXT = "EXTRA_TOAST_TEXT";
}
