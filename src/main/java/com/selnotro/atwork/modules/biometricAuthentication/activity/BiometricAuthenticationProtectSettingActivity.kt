/*
 * Hosts BiometricProtectSettingFragment and returns false from two base-class hooks, so this
 * screen opts out of whatever start interception and biometric-setting check
 * SingleFragmentActivity applies when those hooks return true.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricProtectSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationProtectSettingActivity : SingleFragmentActivity() {

    companion object launcher {
        fun launch(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    BiometricAuthenticationProtectSettingActivity::class.java
                )
            )
        }
    }


    /**
     * False here skips the base class's interception on start for this screen only.
     */
    override fun shouldInterceptOnStart(): Boolean {
        return false
    }


    /**
     * False here skips the base class's biometric-setting check for this screen only.
     */
    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    override fun createFragment(): Fragment {
        return BiometricProtectSettingFragment()
    }
}
