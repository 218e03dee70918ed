package com.selnotro.atwork.infrastructure.utils;

/**
 * Whether the app is locked behind the gesture or biometric lock right now.
 */
public class AppLockStatus {

    public static boolean sLocked = false;
}
