package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.shared.AppSettings

/**
 * The login screen for a returning user: the form starts with the last account that signed in,
 * unless it was opened to sign in to another tenant.
 */
class LoginWithAccountActivity : BasicLoginActivity() {

    override fun getPresetAccount(): String? {
        if (intent.getBooleanExtra("INTENT_SWITCH_TENANT", false)) {
            return null
        }
        return AppSettings.getLoginAccount(this)
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, switchTenant: Boolean = false): Intent {
            return Intent(context, LoginWithAccountActivity::class.java).putExtra("INTENT_SWITCH_TENANT", switchTenant)
        }

        @JvmStatic
        fun getIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun newIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun getLoginIntent(context: Context): Intent = createIntent(context)
    }
}
