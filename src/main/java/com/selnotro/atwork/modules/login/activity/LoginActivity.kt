package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

/**
 * The login screen with an empty form.
 */
class LoginActivity : BasicLoginActivity() {

    companion object {

        /**
         * With switchTenant true the screen was opened to sign in to another tenant.
         */
        @JvmStatic
        fun createIntent(context: Context, switchTenant: Boolean): Intent {
            return Intent(context, LoginActivity::class.java).putExtra("INTENT_SWITCH_TENANT", switchTenant)
        }

        @JvmStatic
        fun getLoginIntent(context: Context?): Intent = createIntent(context!!, false)
    }
}
