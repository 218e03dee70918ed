package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * The rows of the app-lock settings screen.
 */
enum class BiometricAuthenticationSettingItemType {
    FINGER_PRINT,
    GESTURE_CODE,
    EDIT_GESTURE_CODE,
    PROTECT_SETTING,
    PROTECT_DURATION_SETTING,
    CLIENT_SECOND_AUTHENTICATION_SETTING;

    companion object {
        /** The fingerprint row, under the adapter's name. */
        @JvmField
        val FINGERPRINT = FINGER_PRINT
    }
}
