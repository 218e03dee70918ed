/*
 * Opens the favorites screen. newIntent builds the intent that starts this activity,
 * createFragment supplies a new FavoriteFragment as its content, and the screen gives FAVORITE as
 * its biometric-protection item type.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The favorites screen: the user's favorites list (FavoriteFragment).
 */
class FavoriteActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            // The context is passed to the Intent constructor as given, null included.
            return Intent(context, FavoriteActivity::class.java)
        }
    }

    /**
     * A new fragment is built on each call; none is cached here.
     */
    override fun createFragment(): Fragment {
        return FavoriteFragment()
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }
}
