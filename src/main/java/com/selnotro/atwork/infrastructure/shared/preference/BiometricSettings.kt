package com.selnotro.atwork.infrastructure.shared.preference

import android.content.Context

/**
 * Device-wide biometric flags, kept in the "biometric_settings" preferences.
 */
object BiometricSettings {

    private const val SP_NAME = "biometric_settings"
    private const val KEY_SETUP_DONE = "setup_done"

    /** Whether the app table already has its biometric column. */
    fun isSetupDone(context: Context): Boolean =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SETUP_DONE, false)

    fun setSetupDone(context: Context, done: Boolean) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SETUP_DONE, done).apply()
    }
}
