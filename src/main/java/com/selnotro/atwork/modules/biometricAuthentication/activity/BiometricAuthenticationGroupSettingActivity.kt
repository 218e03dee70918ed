/*
 * Hosts BiometricAuthenticationGroupSettingFragment in a plain single-fragment activity; launch
 * starts it from any Context with no extras.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationGroupSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationGroupSettingActivity : SingleFragmentActivity() {

    companion object launcher {

        fun launch(context: Context) {
            context.startActivity(Intent(context, BiometricAuthenticationGroupSettingActivity::class.java))
        }
    }

    override fun createFragment(): Fragment {
        // No intent extras are copied to the fragment, since launch sends none.
        return BiometricAuthenticationGroupSettingFragment()
    }
}
