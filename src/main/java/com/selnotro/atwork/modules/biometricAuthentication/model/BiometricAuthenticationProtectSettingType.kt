package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * When the app lock applies: never, or whenever the app comes back to the front. UNKNOWN is a
 * stored value nobody chose yet.
 */
enum class BiometricAuthenticationProtectSettingType(val intValue: Int) {
    UNKNOWN(-1),
    NONE(0),
    START_CLIENT(1);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): BiometricAuthenticationProtectSettingType {
            return values().firstOrNull { it.intValue == value } ?: UNKNOWN
        }
    }
}
