package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.shared.AppSettings

/**
 * The login screen used when the app's configuration turns account login on; it starts with the
 * last account that signed in.
 */
class AccountLoginActivity : BasicLoginActivity() {

    override fun getPresetAccount(): String? = AppSettings.getLoginAccount(this)

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, AccountLoginActivity::class.java)

        @JvmStatic
        fun getIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun newIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun getLoginIntent(context: Context): Intent = createIntent(context)
    }
}
