package com.selnotro.atwork.infrastructure.support;

public class ErrorCodes {

    /** Local broadcast that asks the app to show a toast; the text is in EXTRA_TOAST_TEXT. */
    public static final String ACTION_SHOW_TOAST = "ACTION_SHOW_TOAST";

    public static final String EXTRA_TOAST_TEXT = "EXTRA_TOAST_TEXT";
}
