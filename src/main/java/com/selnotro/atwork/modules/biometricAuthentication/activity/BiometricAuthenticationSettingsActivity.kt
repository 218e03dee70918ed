/*
 * Hosts BiometricAuthenticationSettingsFragment with an integer mode carried in the
 * "INTENT_DATA_MODE" extra, which defaults to 0. Like the protect-setting screen, it returns false
 * from both shouldInterceptOnStart and shouldCheckBioAuthSetting.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationSettingsActivity : SingleFragmentActivity() {

    companion object launcher {
        /**
         * Delegates to launchWithMode, so both entry points put the same extra; for example,
         * launch(ctx) sends mode 0.
         */
        fun launch(context: Context, mode: Int = 0) = launchWithMode(context, mode)

        fun launchWithMode(context: Context, mode: Int = 0) {
            context.startActivity(Intent(context, BiometricAuthenticationSettingsActivity::class.java).apply {
                putExtra("INTENT_DATA_MODE", mode)
            })
        }
    }

    override fun shouldInterceptOnStart(): Boolean {
        return false
    }


    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }
    override fun createFragment(): Fragment {
        // The mode extra is not copied into fragment arguments here; it stays on the activity's
        // intent.
        return BiometricAuthenticationSettingsFragment()
    }
}
